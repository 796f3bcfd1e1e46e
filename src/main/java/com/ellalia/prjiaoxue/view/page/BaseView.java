package com.ellalia.prjiaoxue.view.page;

/**
 * What every screen offers its presenter: a short message and a loading indicator.
 */
public interface BaseView {
    void showMessage(String msg);

    void showLoading();

    void cancelLoading();
}

/*
 * Pairs the forgot-password screen with its presenter: View lists the UI updates the presenter can
 * push, and Presenter, built from a Context through BasePresenter, declares the commit and
 * code-request actions the screen triggers.
 */
package com.ellalia.prjiaoxue.view.page.forgot;

import android.content.Context;

import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

public interface ForgotActivityContract {
    interface View extends BaseView{

        void close();

        void showGetCodeBtnText(String text);

        void showGetCodeBtnEnable(boolean enable);

        void showPhone(String phone);
    }

    abstract class Presenter extends BasePresenter<View>{

        public Presenter(Context context) {
            super(context);
        }

        abstract void commit(String phone, String pwd, String code);

        abstract void getCode(String ph);

    }
}

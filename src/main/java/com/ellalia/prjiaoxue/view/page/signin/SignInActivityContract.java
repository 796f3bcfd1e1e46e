/*
 * Pairs the sign-in screen with its presenter. The view adds closing, opening the VIP page and
 * showing a phone, and the presenter adds reading the launching intent and submitting credentials.
 */
package com.ellalia.prjiaoxue.view.page.signin;

import android.content.Context;
import android.content.Intent;

import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

public interface SignInActivityContract {

    interface View extends BaseView {
        void close();

        void toVip();

        void showPhone(String phone);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context) {
            super(context);
        }

        abstract void setIntent(Intent intent);
        abstract void commit(String phone, String pwd);
    }
}

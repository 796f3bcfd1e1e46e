package com.ellalia.prjiaoxue.view.page.signup;

import android.content.Context;
import android.content.Intent;

import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.forgot.ForgotActivityContract;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivityContract;

/**
 * Pairs the sign-up screen with its presenter.
 */
public interface SignUpActivityContract {

    /**
     * Also the sign-in and forgot-password pages' view, since their presenters finish a sign-up
     * and send its code.
     */
    interface View extends SignInActivityContract.View, ForgotActivityContract.View {
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context) {
            super(context);
        }

        abstract void setIntent(Intent intent);

        /**
         * Arguments are phone, password, code, in that order.
         */
        abstract void commit(String phone, String pwd, String code);

        abstract void getCode(String phone);
    }
}

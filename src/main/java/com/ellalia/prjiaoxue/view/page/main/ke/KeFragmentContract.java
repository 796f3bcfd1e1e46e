/*
 * Defines the contract between the video grid screen and its presenter. The view receives the two
 * video lists. The presenter is built from a Context and answers questions about sign-in, VIP,
 * payment and the Ping flags.
 */
package com.ellalia.prjiaoxue.view.page.main.ke;

import android.content.Context;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

import java.util.List;

public interface KeFragmentContract {

    interface View extends BaseView {
        void showHot(List<Video> videos);

        void showJin(List<Video> videos);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context) {
            super(context);
        }

        /**
         * Package-private, so only presenters in this package implement these; KeFragmentPresenter
         * makes them public.
         */
        abstract boolean isSignIn();
        abstract boolean isPingOpen();
        abstract boolean isAlreadyPing();
        abstract boolean isPayOpen();
        abstract boolean isVip();
        abstract SPHelper.Ping getPingContent();
        abstract void setAlreadyPing();

    }
}

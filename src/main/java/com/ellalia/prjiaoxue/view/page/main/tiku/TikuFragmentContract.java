/*
 * Defines how the video and article page talks to its presenter: the view receives the three
 * lists, and the presenter, built on BasePresenter with a Context, answers the flag queries that
 * the tap handlers use.
 */
package com.ellalia.prjiaoxue.view.page.main.tiku;

import android.content.Context;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.entity.Wen;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

import java.util.List;

public interface TikuFragmentContract {
    interface View extends BaseView {
        void showTop(List<Video> videos);
        void showMiddle(List<Video> videos);
        void showWen(List<Wen> wens);
    }
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context) {
            super(context);
        }
        /**
         * These are package-private, so only classes in this package can call or implement these
         * queries.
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

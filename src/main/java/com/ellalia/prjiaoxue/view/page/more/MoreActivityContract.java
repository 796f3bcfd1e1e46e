package com.ellalia.prjiaoxue.view.page.more;

import android.content.Context;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

import java.util.List;

/**
 * MVP contract of the playlist page: the view shows the whole playlist, and the presenter answers
 * the pay-gate questions from stored state.
 */
public interface MoreActivityContract {
    interface View extends BaseView {
        void showVideos(List<Video> videos);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context) {
            super(context);
        }

        abstract boolean isSignIn();
        abstract boolean isPayOpen();
        abstract boolean isVip();
    }
}

/*
 * Declares the contract between the video screen and its presenter. The view shows video info,
 * playback, the episode strip and recommendations. The presenter takes the launch intent,
 * selections and favourite toggles, and answers account and feature-switch questions. Presenter
 * methods are package-private abstract, so they are implemented and called only within this
 * package; takeView and dropView come from BasePresenter.
 */
package com.ellalia.prjiaoxue.view.page.video;

import android.content.Context;
import android.content.Intent;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

import java.util.List;

public interface VideoActivityContract {
    interface View extends BaseView {
        void showVideoInfo(Video video);
        void playVideo(String url);
        void showXuanji(List<Video> videos, int position);
        void showTuijian(List<Video> videos);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context) {
            super(context);
        }

        abstract void setIntent(Intent intent);
        abstract void selectVideo(Video video);
        abstract void changeShoucang();
        abstract boolean isSignIn();
        abstract boolean isPingOpen();
        abstract boolean isAlreadyPing();
        abstract void setAlreadyPing();
        abstract boolean isPayOpen();
        abstract boolean isVip();
        abstract SPHelper.Ping getPingContent();
    }
}

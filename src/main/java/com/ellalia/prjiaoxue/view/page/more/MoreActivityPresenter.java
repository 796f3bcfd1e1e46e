/*
 * Fetches the playlist for the pid fixed at construction, converts the JSON answer into Video
 * objects and hands them to whichever view is attached when the answer arrives. The three gate
 * checks read only stored preferences through spHelper and make no request. takeView and dropView
 * only swap the view reference, so a request, once started, runs to its end whatever the screen
 * does.
 */
package com.ellalia.prjiaoxue.view.page.more;

import android.content.Context;
import android.text.TextUtils;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.source.net.VideoNetService;
import com.ellalia.prjiaoxue.util.VideoUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Loads the playlist of one pid once per presenter instance, on the first takeView.
 */
public class MoreActivityPresenter extends MoreActivityContract.Presenter {

    private final String pid;
    private MoreActivityContract.View view;
    private boolean isInit;

    public MoreActivityPresenter(Context context, String pid) {
        super(context);
        this.pid = pid;
    }

    @Override
    public void takeView(MoreActivityContract.View view) {
        this.view = view;
        if (!isInit) {
            isInit = true;
            init();
        }
    }

    @Override
    public void dropView() {
        view = null;
    }

    private void init() {
        videoRetrofit.create(VideoNetService.class)
                .getVideoList(pid)
                .map(json -> VideoUtil.json2data(json, -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Video>>() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(List<Video> videos) {
                        // After dropView the view is null, and the list is dropped rather than
                        // kept for the next view.
                        if (view != null) {
                            view.showVideos(videos);
                        }
                    }
                    // A failed load leaves the page empty, as on the tabs.
                    @Override public void onError(Throwable e) {}
                    @Override public void onComplete() {}
                });
    }

    @Override
    boolean isSignIn() {
        // TextUtils.isEmpty treats a null token and an empty one alike, so either counts as signed
        // out.
        return !TextUtils.isEmpty(spHelper.getToken());
    }

    @Override
    boolean isPayOpen() {
        return spHelper.exIsPayOpen();
    }

    @Override
    boolean isVip() {
        // A day count of zero or below counts as not VIP.
        return spHelper.getVipDays() > 0;
    }
}

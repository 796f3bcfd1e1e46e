/*
 * Loads the data behind the video screen and keeps its state: the launch pid and position, the
 * selected video and whether loading has run. takeView runs init once, which fetches two
 * recommendation lists and, when a pid was given, the episode list. Choosing an entry stores it as
 * video, then play fetches its playable url and showVideo records it in the local database.
 * Network and database work runs on io threads and results return on the main thread. Each result
 * reaches the view only if one is attached. Sign-in, VIP and feature switches are read from
 * spHelper.
 */
package com.ellalia.prjiaoxue.view.page.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.source.net.VideoNetService;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VideoActivityPresenter extends VideoActivityContract.Presenter {
    private static final String TAG = VideoActivityPresenter.class.getSimpleName();
    private VideoActivityContract.View view;
    /**
     * Guards init so that later resumes reattach the view without fetching again; it stays true
     * for the presenter's life.
     */
    private boolean isInit;
    /**
     * The selected video; it is null until the episode list holds the launch position or
     * selectVideo is called, and play, showVideo and changeShoucang return early while it is null.
     */
    private Video video;
    private String pid;
    private int position;
    /**
     * Recommendations from both list requests are collected here, and this same list object is
     * handed to the recommendation adapter.
     */
    private List<Video> videos = new ArrayList<>();

    public VideoActivityPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(VideoActivityContract.View view) {
        this.view = view;
        // The view is assigned before init runs, so results that come back on the main thread can
        // reach it.
        if (!isInit) {
            isInit = true;
            init();
        }
    }

    @Override
    public void dropView() {
        view = null;
    }

    @Override
    public void setIntent(Intent intent) {
        if (intent != null) {
            pid = intent.getStringExtra("pid");
            // A missing position defaults to 0, and a missing pid stays null, which makes init
            // skip the episode list.
            position = intent.getIntExtra("position", 0);
        }
    }

    private void init() {
        VideoNetService videoNetService = videoRetrofit.create(VideoNetService.class);
        // The two list requests run one after the other. flatMap adds the first response and
        // starts the second, and doOnNext adds the second, so onNext fires once with both lists
        // combined in request order. onSubscribe clears the list on the calling thread before
        // either request starts.
        videoNetService.getVideoList("zj_XVQt22djLtf")
                .flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
                    @Override
                    public ObservableSource<JsonObject> apply(JsonObject jsonObject) throws Exception {
                        videos.addAll(VideoUtil.json2data(jsonObject, -1));
                        return videoNetService.getVideoList("zj_wHmtqRjLNNQ");
                    }
                })
                .doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        videos.addAll(VideoUtil.json2data(jsonObject, -1));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        videos.clear();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        if (view != null)
                            view.showTuijian(videos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null)
                            view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // 拉取视频列表
        if (pid == null)
            return;
        // The episode list for the launch pid is a separate request and can finish before or after
        // the recommendations.
        videoNetService.getVideoList(pid)
                .map(new Function<JsonObject, List<Video>>() {
                    @Override
                    public List<Video> apply(JsonObject jsonObject) throws Exception {
                        return VideoUtil.json2data(jsonObject, -1);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Video>>() {

                    @Override
                    public void onNext(List<Video> videos) {
                        // 显示播放列表
                        if (position >= 0 && position < videos.size())
                            VideoActivityPresenter.this.video = videos.get(position);
                        if (view != null)
                            view.showXuanji(videos, position);
                        play();
                        showVideo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG,"");
                        if (view != null)
                            view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });

    }

    /**
     * Fetches the playable url for the selected video's vid and passes it to the player.
     */
    private void play() {
        if (video == null)
            return;
        VideoNetService videoNetService = videoRetrofit.create(VideoNetService.class);
        // An answer that arrives after another video was selected is left unused.
        final Video requested = video;
        videoNetService.getVideo(video.vid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        if (requested != video)
                            return;
                        // Only code 200 leads to playback; a response with any other code shows
                        // neither a message nor a video.
                        if (jsonObject.get("code").getAsInt() == 200) {
                            // 拉取视频成功
                            String url = jsonObject.get("data").getAsString();
                            // The url from data goes through the media cache manager's server, and
                            // the player receives the url it returns.
                            url = mediaCacheManager.getServer().getProxyUrl(url);
                            if (view != null)
                                view.playVideo(url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null)
                            view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void selectVideo(Video video) {
        // The new selection replaces the old one before play starts, so a url answer for the
        // previous video is left unused.
        this.video = video;
        play();
        showVideo();
    }

    @Override
    public void changeShoucang() {
        // The io write uses this video even if another is selected meanwhile; the refresh shows
        // the current one.
        final Video video = this.video;
        if (video == null)
            return;
        // This toggles the favourite flag in memory on the main thread. shouTime is set only when
        // marking, so unmarking keeps the old time.
        if (video.isShou == 1) {
            video.isShou = 0;
        } else {
            video.isShou = 1;
            video.shouTime = Calendar.getInstance().getTimeInMillis();
        }
        // just(1) is a one-shot item that carries the database insert onto an io thread; the icon
        // refreshes only after the write.
        Observable.just(1)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        videoDao.insert(video);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (view != null)
                            view.showVideoInfo(VideoActivityPresenter.this.video);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    private void showVideo() {
        // The io work uses this video even if another is selected meanwhile; the refresh shows the
        // current one.
        final Video video = this.video;
        if (video == null)
            return;
        Observable.just(1)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Copying the stored favourite state first means the write below keeps it,
                        // rather than whatever the list entry carried.
                        Video stored = videoDao.query(video.vid);
                        if (stored != null) {
                            video.isShou = stored.isShou;
                            video.shouTime = stored.shouTime;
                        }
                        // Every showing marks the video as watched and stamps the current time
                        // before writing it back.
                        video.isLishi = 1;
                        video.lishiTime = Calendar.getInstance().getTimeInMillis();
                        videoDao.insert(video);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (view != null)
                            view.showVideoInfo(VideoActivityPresenter.this.video);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public boolean isSignIn() {
        // Signed in means a non-empty token; a null or empty token counts as signed out.
        return ! TextUtils.isEmpty(spHelper.getToken());
    }

    @Override
    public boolean isPingOpen() {
        return spHelper.exIsPingOpen();
    }

    @Override
    public boolean isAlreadyPing() {
        return spHelper.getAlreadyPing();
    }

    @Override
    public boolean isPayOpen() {
        return spHelper.exIsPayOpen();
    }

    @Override
    public boolean isVip() {
        // VIP means a positive number of remaining days; zero or less does not count.
        return spHelper.getVipDays() > 0;
    }

    @Override
    public SPHelper.Ping getPingContent() {
        return spHelper.exGetPingContent();
    }

    @Override
    public void setAlreadyPing() {
        spHelper.setAlreadyPing(true);
    }
}

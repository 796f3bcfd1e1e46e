/*
 * Loads the two video lists for the grid screen over the network and answers account-state
 * questions from SPHelper. The first takeView starts both loads. Results arrive on the main thread
 * and go straight to the attached view, or are held in hot and jin until the next takeView. The
 * second list is built from three playlist requests made one after another and merged into one
 * shared list. The sign-in, VIP and payment checks read stored preferences on every call.
 */
package com.ellalia.prjiaoxue.view.page.main.ke;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.source.net.VideoNetService;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.google.gson.JsonObject;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class KeFragmentPresenter extends KeFragmentContract.Presenter {

    private static final String TAG = KeFragmentPresenter.class.getSimpleName();
    /**
     * Makes init run only once per presenter, however often the view is reattached.
     */
    private boolean isInit;
    private KeFragmentContract.View view;
    /**
     * Holds the merged second grid. The list given to the view, and the one held in jin, is this
     * same object.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Grids that arrived while no view was attached; the next takeView shows them.
     */
    private List<Video> hot, jin;

    public KeFragmentPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(KeFragmentContract.View view) {
        this.view = view;
        if (!isInit) {
            isInit = true;
            init();
        }
        // Held lists are shown and then cleared, so each one is delivered only once.
        if (hot != null) view.showHot(hot);
        if (jin != null) view.showJin(jin);
        hot = jin = null;
    }

    @Override
    public void dropView() {
        view = null;
    }

    private void init() {
        // Both loads share one service and run independently, so either grid can appear first.
        final VideoNetService service = videoRetrofit.create(VideoNetService.class);
        // 热门
        service
                .getVideoList("iqy_playlist389699002")
                .map(new Function<JsonObject, List<Video>>() {
                    @Override
                    public List<Video> apply(@NonNull JsonObject data) throws Exception {
                        return VideoUtil.json2data(data,2);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Video>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<Video> videos) {
                        // A list that arrives while no view is attached is kept for the next
                        // takeView.
                        if (view != null) {
                            view.showHot(videos);
                        } else {
                            hot = videos;
                        }
                    }

                    // Errors are shown; the grid stays empty and there is no retry.
                    @Override
                    public void onError(Throwable e) {
                        if (view != null)
                            view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // 精品
        service
                .getVideoList("iqy_a_19rrhtgilt")
                .flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
                    // Each flatMap appends the previous response and then requests the next
                    // playlist. The three requests therefore run strictly in sequence and their
                    // videos are appended in that order; doOnNext appends the third response.
                    @Override
                    public ObservableSource<JsonObject> apply(@NonNull JsonObject data) throws Exception {
                        videos.addAll(VideoUtil.json2data(data, -1));
                        return service.getVideoList("zj_iuUv9BLCbUW");
                    }
                })
                .flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
                    @Override
                    public ObservableSource<JsonObject> apply(@NonNull JsonObject data) throws Exception {
                        videos.addAll(VideoUtil.json2data(data, -1));
                        return service.getVideoList("zj_YxbnJSfpMSE");
                    }
                })
                .doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject data) throws Exception {
                        videos.addAll(VideoUtil.json2data(data, -1));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Clears leftovers before any response is appended, because the list field
                        // outlives a single load.
                        videos.clear();
                    }

                    @Override
                    public void onNext(@NonNull JsonObject data) {
                        // Fires once, after the third response. The JsonObject itself is ignored
                        // and the merged list is shown instead. If any of the three requests
                        // fails, onError runs and no second grid is shown.
                        if (view != null) {
                            view.showJin(videos);
                        } else {
                            jin = videos;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (view != null)
                            view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public boolean isSignIn() {
        // The user counts as signed in when the stored token is not empty.
        return !TextUtils.isEmpty(spHelper.getToken());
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
        // The user counts as VIP when the count of remaining VIP days is positive; zero or a
        // negative count means not VIP.
        return spHelper.getVipDays() > 0;
    }

    @Override
    public SPHelper.Ping getPingContent() {
        return spHelper.exGetPingContent();
    }

    @Override
    public void setAlreadyPing() {
        // Stores the flag as true; nothing in this presenter sets it back.
        spHelper.setAlreadyPing(true);
    }
}

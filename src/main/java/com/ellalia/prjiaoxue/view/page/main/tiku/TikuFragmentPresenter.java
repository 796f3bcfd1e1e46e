/*
 * Loads the page's data once and hands it to whichever view is attached. takeView attaches the
 * view, runs init on the first call only, then flushes any rows that arrived while no view was
 * attached; dropView detaches it. init starts two network loads whose results come back on the
 * main thread, and reads article entries from a local JSON file synchronously. The remaining
 * methods read and write flags through the inherited spHelper.
 */
package com.ellalia.prjiaoxue.view.page.main.tiku;

import android.content.Context;
import android.text.TextUtils;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.entity.Wen;
import com.ellalia.prjiaoxue.data.source.net.VideoNetService;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.util.FileUtil;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikuFragmentPresenter extends TikuFragmentContract.Presenter {

    private static final String TAG = TikuFragmentPresenter.class.getSimpleName();

    private TikuFragmentContract.View view;

    /**
     * Set on the first takeView and never cleared, so init runs once per presenter.
     */
    private boolean isInit;

    /**
     * Collects the middle row from two responses; this same list object is either handed to the
     * view or kept in middle.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Rows that arrived while no view was attached; the next takeView shows them.
     */
    private List<Video> top, middle;

    public TikuFragmentPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(TikuFragmentContract.View view) {
        this.view = view;
        if (!isInit) {
            isInit = true;
            init();
        }
        if (top != null) view.showTop(top);
        if (middle != null) view.showMiddle(middle);
        // Cleared after flushing so that a later resume does not push the same rows again.
        top = middle = null;
    }

    @Override
    public void dropView() {
        view = null;
    }

    private void init() {
        final VideoNetService service = videoRetrofit.create(VideoNetService.class);
        service.getVideoList("zj_MLsyN5fHHJF")
                .map(new Function<JsonObject, List<Video>>() {
                    @Override
                    public List<Video> apply(JsonObject jsonObject) throws Exception {
                        return VideoUtil.json2data(jsonObject, -1);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<Video>>() {
            @Override public void onSubscribe(Disposable d) {}
            @Override
            public void onNext(List<Video> videos) {
                if (view != null) {
                    view.showTop(videos);
                } else {
                    top = videos;
                }
            }
            // On failure the error is shown and the top row stays empty.
            @Override public void onError(Throwable e) { if (view != null) view.showMessage(e.getMessage()); }
            @Override public void onComplete() {}
        });

        // The two middle-row requests run one after the other. The first response is parsed into
        // videos before the second request is issued, and doOnNext appends the second response's
        // items, so onNext sees both sets in order. A failure in either request ends the chain in
        // onError.
        service.getVideoList("zj_9RbGVncYsLd").flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
            @Override
            public ObservableSource<JsonObject> apply(JsonObject jsonObject) throws Exception {
                videos.addAll(VideoUtil.json2data(jsonObject, -1));
                return service.getVideoList("zj_BV9qYWGGgTL");
            }
        }).doOnNext(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                videos.addAll(VideoUtil.json2data(jsonObject, -1));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Runs at subscription, before either response is parsed, so the list starts empty
                // for this load.
                videos.clear();
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                if (view != null) {
                    view.showMiddle(videos);
                } else {
                    middle = videos;
                }
            }

            @Override public void onError(Throwable e) { if (view != null) view.showMessage(e.getMessage()); }
            @Override public void onComplete() {}
        });

        try {
            List<Wen> wens = new ArrayList<>();
            // Runs synchronously inside takeView right after view was set, so the articles are
            // shown at once and never buffered like the network rows.
            String text = FileUtil.getFileText(context, "wenzhang.json", "GBK");
            JSONObject rootObject = new JSONObject(text);
            Iterator<String> keys = rootObject.keys();
            // Each top-level key must hold an array of objects with url and title. All arrays are
            // flattened into one list, and every item uses the default image.
            while (keys.hasNext()) {
                JSONArray array = rootObject.getJSONArray(keys.next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String url = obj.getString("url");
                    String title = obj.getString("title");
                    wens.add(new Wen(url, R.mipmap.wen_item_default, title));
                }
            }
            if (view != null) {
                view.showWen(wens);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public boolean isSignIn() {
        // Signed in means a stored token that is not empty; TextUtils.isEmpty also treats null as
        // empty.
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
        // Zero or negative remaining days both count as not VIP.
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

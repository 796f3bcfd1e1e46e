/*
 * Loads the home screen's three video lists and answers the fragment's account questions. On the
 * first takeView it starts three RxJava requests through a VideoNetService created from the
 * inherited videoRetrofit. Each response is parsed with VideoUtil.json2data on the io scheduler
 * and delivered on the main thread. A result goes straight to the attached view or, when no view
 * is attached, is parked in liao, ji or cai until the next takeView. The sign-in, pay, VIP and
 * Ping answers are read from the inherited spHelper.
 */
package com.ellalia.prjiaoxue.view.page.main.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.Collections;
import java.util.List;

public class HomeFragmentPresenter extends HomeFragmentContract.Presenter {

  // LOG TAG
  private static final String TAG = HomeFragmentPresenter.class.getSimpleName();

  /**
   * This is null between dropView and takeView, and every result and error callback checks it
   * before use.
   */
  private HomeFragmentContract.View view;
  /**
   * Makes init run once per presenter instance, so later resumes do not reload or re-shuffle the
   * lists.
   */
  private boolean isInit;
  /**
   * Lists that arrived while no view was attached; the next takeView shows them.
   */
  private List<Video> liao, ji, cai;

  public HomeFragmentPresenter(Context context) {
    super(context);
  }

  @Override public void takeView(HomeFragmentContract.View view) {
    this.view = view;

    if(!isInit){
      isInit = true;
      init();
    }
    if (liao != null) view.showLiao(liao);
    if (ji != null) view.showJi(ji);
    if (cai != null) view.showCai(cai);
    // The cached lists are cleared after delivery, so each arrives once; later resumes rely on the
    // adapters still holding the data.
    liao = ji = cai = null;
  }

  @Override public void dropView() {
    // Requests already in flight keep running; their results land in the cache fields instead.
    this.view = null;
  }

  /**
   * Shared accumulator for the cai chain. Each step appends to it on the io thread, the last step
   * shuffles it, and this same list object is later handed to showCai or cached.
   */
  private List<Video> videos = new ArrayList<>();
  private void init(){
    VideoNetService service = videoRetrofit.create(VideoNetService.class);

    service.getVideoList("iqy_playlist542735502")
        .map(res -> VideoUtil.json2data(res, 4))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<Video>>() {
      @Override public void onSubscribe(Disposable d) {

      }
      // A result arriving while paused is kept for the next takeView.
      @Override public void onNext(@NonNull List<Video> videos) {
        if(view != null) {
          videos.forEach(v -> Log.v("action", v.image));
          view.showLiao(videos);
        } else {
          liao = videos;
        }
      }
      // With no view attached the error is dropped and the cache stays null. Since init never runs
      // again, that list then stays empty for this presenter.
      @Override public void onError(Throwable e) {
        if(view != null) view.showMessage(e.getMessage());
      }
      @Override public void onComplete() {

      }
    });

    service.getVideoList("iqy_a_19rrhckait")
        .map(new Function<JsonObject, List<Video>>() {
          @Override public List<Video> apply(JsonObject s) throws Exception {
           return VideoUtil.json2data(s, 5);
          }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<Video>>() {
          @Override public void onSubscribe(Disposable d) {

          }
          @Override public void onNext(@NonNull List<Video> videos) {
            if(view != null) {
              view.showJi(videos);
            } else {
              ji = videos;
            }
          }
          @Override public void onError(Throwable e) {
            if(view != null) view.showMessage(e.getMessage());
          }
          @Override public void onComplete() {

          }
        });

    // Five playlists are fetched one after another, each appending to videos. The last step
    // shuffles the whole list, so the order changes on every load. showCai runs once, after the
    // fifth response, and an error anywhere in the chain skips it and is shown instead.
    service.getVideoList("iqy_a_19rrhvjq55")
        .flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
          @Override public ObservableSource<JsonObject> apply(JsonObject s) throws Exception {
            videos.addAll(VideoUtil.json2data(s, -1));
            return service.getVideoList("zj_TbpPAaFHGD4");
          }
        }).flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
          @Override public ObservableSource<JsonObject> apply(JsonObject s) throws Exception {
            videos.addAll(VideoUtil.json2data(s, -1));
            return service.getVideoList("zj_DBUtY4pw4im");
          }
        }).flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
            @Override public ObservableSource<JsonObject> apply(JsonObject s) throws Exception {
              videos.addAll(VideoUtil.json2data(s, -1));
              return service.getVideoList("zj_fwR3TULenXA");
            }
        }).flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
            @Override public ObservableSource<JsonObject> apply(JsonObject s) throws Exception {
              videos.addAll(VideoUtil.json2data(s, -1));
              return service.getVideoList("zj_Q3Ei4fCEvCG");
            }
        }).doOnNext(new Consumer<JsonObject>() {
            @Override public void accept(JsonObject s) throws Exception {
              videos.addAll(VideoUtil.json2data(s, -1));
              Collections.shuffle(videos);
        }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<JsonObject>() {
          @Override public void onSubscribe(Disposable d) {
            // onSubscribe runs on the subscribing thread before the chain starts on io, so the
            // accumulator is emptied before the first append.
            videos.clear();
          }
          // The emitted object is the fifth response, which has already been merged in, so only
          // the accumulated list is shown.
          @Override public void onNext(@NonNull JsonObject s) {
            if(view != null) {
              view.showCai(videos);
            } else {
              cai = videos;
            }
          }
          @Override public void onError(Throwable e) {
            if(view != null) view.showMessage(e.getMessage());
          }
          @Override public void onComplete() {
          }
        });
  }

  @Override public boolean isSignIn() {
    // Signed in means the stored token is non-empty, and TextUtils.isEmpty also treats null as
    // empty.
    return !TextUtils.isEmpty(spHelper.getToken());
  }

  @Override public boolean isPingOpen() {
    return spHelper.exIsPingOpen();
  }

  @Override public boolean isAlreadyPing() {
    return spHelper.getAlreadyPing();
  }

  @Override public boolean isPayOpen() {
    return spHelper.exIsPayOpen();
  }

  @Override public boolean isVip() {
    // VIP means more than zero stored days, so zero or a negative count is not VIP.
    return spHelper.getVipDays() > 0;
  }

  @Override public SPHelper.Ping getPingContent() {
    return spHelper.exGetPingContent();
  }

  @Override public void setAlreadyPing() {
    spHelper.setAlreadyPing(true);
  }
}

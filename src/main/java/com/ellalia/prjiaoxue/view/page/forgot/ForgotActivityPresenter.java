/*
 * Presenter for the password reset flow. It posts a code request and a reset request as JSON
 * bodies through MainNetService, and runs a 30-second countdown that keeps the code button
 * disabled. The view reference is set in takeView and cleared in dropView, and every UI update
 * checks it for null, so results and ticks arriving while the screen is paused are dropped. The
 * countdown state in timer and codeDisposable survives a detach, and init replays it onto the view
 * on the next attach.
 */
package com.ellalia.prjiaoxue.view.page.forgot;

import android.content.Context;
import android.util.Log;

import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivityPresenter extends ForgotActivityContract.Presenter {
    private final static String TAG = ForgotActivityPresenter.class.getSimpleName();
    private ForgotActivityContract.View view;
    /**
     * Seconds left on the code countdown; 0 means no countdown is running and a code may be
     * requested.
     */
    private int timer;
    /**
     * Subscription of the running countdown, or null when none is running.
     */
    private Disposable codeDisposable;

    public ForgotActivityPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(ForgotActivityContract.View view) {
        this.view = view;
        init();
    }

    @Override
    public void dropView() {
        this.view = null;
    }

    private void init() {
        // spHelper is inherited from BasePresenter and supplies the stored phone number to prefill
        // the field.
        if (view != null) view.showPhone(spHelper.getPhone());
        if (view != null) {
            // The button is enabled only at zero; for example, resuming with timer at 12 shows a
            // disabled button labelled "12s".
            view.showGetCodeBtnEnable(timer == 0);
            if (timer == 0) {
                view.showGetCodeBtnText("获取验证码");
            } else {
                view.showGetCodeBtnText(timer + "s");
            }
        }
    }

    private void startCodeTimer() {
        // Disposing any earlier ticker first ensures only one subscription decrements timer.
        stopCodeTimer();
        timer = 30;
        // With zero initial delay the first tick fires at once, so starting from 30 the label
        // shows "29s" immediately and timer reaches 0 on the thirtieth tick, about 29 seconds
        // later. Ticks are observed on the main thread, where the view is touched.
        codeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        timer--;
                        if (view != null) {
                            if (timer == 0) {
                                view.showGetCodeBtnText("获取验证码");
                            } else {
                                view.showGetCodeBtnText(timer + "s");
                            }
                        }
                        // Disposing the ticker at zero keeps timer at 0, which lets getCode start
                        // a new countdown.
                        if (timer == 0) {
                            stopCodeTimer();
                            if (view != null) view.showGetCodeBtnEnable(true);
                        }
                    }
                });
    }

    private void stopCodeTimer() {
        if (codeDisposable != null && !codeDisposable.isDisposed()) codeDisposable.dispose();
        // Nulling the field makes a later stopCodeTimer call do nothing.
        codeDisposable = null;
    }

    @Override
    public void commit(String phone, String pwd, String code) {
        // mainRetrofit is inherited from BasePresenter.
        MainNetService service = mainRetrofit.create(MainNetService.class);
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("password", pwd);
            jsonObject.put("code", code);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.resetPwd(RequestBody.create(MediaType.parse("application/json"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator appears when the request is subscribed and is
                        // hidden in either onNext or onError.
                        if (view != null) view.showLoading();
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        Log.d(TAG, value.toString());
                        if (view != null) view.cancelLoading();
                        // The response must carry an integer "code" field: 200 shows a message and
                        // closes the screen, and any other value shows the server's "msg" text.
                        int c = value.get("code").getAsInt();
                        if (c == 200) {
                            if (view != null) view.showMessage("已重置");
                            if (view != null) view.close();
                        } else {
                            String msg = value.get("msg").getAsString();
                            if (view != null) view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.cancelLoading();
                        if (view != null) view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取验证码
     */
    @Override
    public void getCode(String phone) {
        // A running countdown makes this a no-op. The countdown starts before the request is sent
        // and is not reset when the request fails, so the button stays disabled for the full
        // period either way.
        if (timer != 0) return;
        startCodeTimer();
        if (view != null) view.showGetCodeBtnEnable(false);
        MainNetService service = mainRetrofit.create(MainNetService.class);
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.sendCode(RequestBody.create(MediaType.parse("application/json"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        Log.d(TAG, value.toString());
                        // Uses the same code/msg convention as commit, but shows no loading
                        // indicator and leaves the screen open.
                        int c = value.get("code").getAsInt();
                        if (c == 200) {
                            if (view != null) view.showMessage("已发送");
                        } else {
                            String msg = value.get("msg").getAsString();
                            if (view != null) view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

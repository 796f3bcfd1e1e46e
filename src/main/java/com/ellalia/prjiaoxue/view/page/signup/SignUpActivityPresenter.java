package com.ellalia.prjiaoxue.view.page.signup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the code with the same 30 s countdown as the forgot-password page, posts the sign-up and
 * then signs the new account in as the sign-in page does: phone and token stored, account info
 * fetched, then the VIP page or close.
 */
public class SignUpActivityPresenter extends SignUpActivityContract.Presenter {
    private static final String TAG = SignUpActivityPresenter.class.getSimpleName();
    private SignUpActivityContract.View view;
    /**
     * Seconds left in the code countdown; 0 means the get-code button may be enabled.
     */
    private int timer;
    private Disposable codeDisposable;
    private boolean toVip;

    public SignUpActivityPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(SignUpActivityContract.View view) {
        this.view = view;
        view.showGetCodeBtnEnable(timer == 0);
        view.showGetCodeBtnText(timer == 0 ? "获取验证码" : timer + "s");
    }

    @Override
    public void dropView() {
        view = null;
    }

    @Override
    public void setIntent(Intent intent) {
        toVip = intent.getBooleanExtra("to_vip", false);
    }

    private void startCodeTimer() {
        stopCodeTimer();
        timer = 30;
        // The first tick fires at once, so the button shows 29s right away and is enabled at 0.
        codeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        timer--;
                        if (view != null) view.showGetCodeBtnText(timer == 0 ? "获取验证码" : timer + "s");
                        if (timer == 0) {
                            stopCodeTimer();
                            if (view != null) view.showGetCodeBtnEnable(true);
                        }
                    }
                });
    }

    private void stopCodeTimer() {
        if (codeDisposable != null && !codeDisposable.isDisposed()) codeDisposable.dispose();
        codeDisposable = null;
    }

    @Override
    public void getCode(String phone) {
        // As on the forgot-password page, the countdown starts before the request and runs out
        // whatever its result.
        if (timer != 0) return;
        startCodeTimer();
        if (view != null) view.showGetCodeBtnEnable(false);
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainRetrofit.create(MainNetService.class)
                .sendCode(RequestBody.create(MediaType.parse("application/json"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        Log.d(TAG, value.toString());
                        int c = value.get("code").getAsInt();
                        String msg = c == 200 ? "已发送" : value.get("msg").getAsString();
                        if (view != null) view.showMessage(msg);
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

    @Override
    public void commit(final String phone, final String pwd, String code) {
        final MainNetService service = mainRetrofit.create(MainNetService.class);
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
        // A successful sign-up goes on to sign in with the same phone and password; a refused one
        // passes its own answer on.
        service.signUp(RequestBody.create(MediaType.parse("application/json"), json))
                .flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
                    @Override
                    public ObservableSource<JsonObject> apply(JsonObject value) throws Exception {
                        if (value.get("code").getAsInt() != 200) return Observable.just(value);
                        JSONObject bodyObj = new JSONObject();
                        bodyObj.put("account", phone);
                        bodyObj.put("password", pwd);
                        return service.signIn(RequestBody.create(MediaType.parse("application/json"), bodyObj.toString()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (view != null) view.showLoading();
                    }

                    @Override
                    public void onNext(JsonObject responseObj) {
                        // The sign-in answer carries the session token, so only the code is logged
                        Log.d(TAG, String.valueOf(responseObj.get("code")));
                        if (view != null) view.cancelLoading();
                        int c = responseObj.get("code").getAsInt();
                        if (c == 200) {
                            spHelper.setPhone(phone);
                            spHelper.setToken(responseObj.get("data").getAsJsonObject().get("token").getAsString());
                            if (view != null) view.showMessage("已注册");
                            refreshData();
                        } else {
                            String msg = responseObj.get("msg").getAsString();
                            if (view != null) view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.cancelLoading();
                            view.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The sign-in page's account refresh: name and VIP state from getInfo, then VIP page or close.
     */
    private void refreshData() {
        if (TextUtils.isEmpty(spHelper.getToken()))
            return;
        mainRetrofit.create(MainNetService.class)
                .getInfo(spHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        Log.d(TAG, response.toString());
                        int code = response.get("code").getAsInt();
                        if (code == 200) {
                            JsonObject data = response.get("data").getAsJsonObject();
                            JsonObject vipInfo = data.get("vip_info").getAsJsonObject();
                            int vipDays = vipInfo.get("days").getAsInt();
                            int vipType = vipInfo.get("vip_type").getAsInt();
                            int vipStatus = vipInfo.get("status").getAsInt();
                            String name;
                            try {
                                name = data.get("nick_name").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                name = data.get("user_name").getAsString();
                            }
                            spHelper.setName(name);
                            if (vipStatus == 1) {
                                spHelper.setVipType(vipType);
                                spHelper.setVipPer(vipType == 1);
                                spHelper.setVipDays(vipDays);
                            } else {
                                spHelper.setVipType(-1);
                                spHelper.setVipPer(false);
                                spHelper.setVipDays(0);
                            }
                            if (view != null) {
                                if (toVip && vipDays <= 0)
                                    view.toVip();
                                else
                                    view.close();
                            }
                        } else {
                            spHelper.setToken("");
                            spHelper.setName("");
                            spHelper.setVipType(-1);
                            spHelper.setVipPer(false);
                            spHelper.setVipDays(0);
                            String msg = response.get("msg").getAsString();
                            if (view != null)
                                view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

package com.ellalia.prjiaoxue.view.page.signup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivityPresenter;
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

/**
 * Sends the code with the same 30 s countdown as the forgot-password page, posts the sign-up and
 * then hands the new account to the sign-in page's presenter, which stores phone and token, reads
 * the account info and opens the VIP page or closes.
 */
public class SignUpActivityPresenter extends SignUpActivityContract.Presenter {
    private static final String TAG = SignUpActivityPresenter.class.getSimpleName();
    private SignUpActivityContract.View view;
    /**
     * Seconds left in the code countdown; 0 means the get-code button may be enabled.
     */
    private int timer;
    private Disposable codeDisposable;
    private final SignInActivityPresenter signIn;

    public SignUpActivityPresenter(Context context) {
        super(context);
        signIn = new SignInActivityPresenter(context);
    }

    @Override
    public void takeView(SignUpActivityContract.View view) {
        this.view = view;
        signIn.takeView(view);
        view.showGetCodeBtnEnable(timer == 0);
        view.showGetCodeBtnText(timer == 0 ? "获取验证码" : timer + "s");
    }

    @Override
    public void dropView() {
        view = null;
        signIn.dropView();
    }

    @Override
    public void setIntent(Intent intent) {
        signIn.setIntent(intent);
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
        mainRetrofit.create(MainNetService.class)
                .signUp(RequestBody.create(MediaType.parse("application/json"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (view != null) view.showLoading();
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        Log.d(TAG, value.toString());
                        if (view != null) view.cancelLoading();
                        if (value.get("code").getAsInt() == 200) {
                            if (view != null) view.showMessage("已注册");
                            signIn.commit(phone, pwd);
                        } else {
                            String msg = value.get("msg").getAsString();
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
}

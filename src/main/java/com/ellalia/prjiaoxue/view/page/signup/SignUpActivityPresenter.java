/*
 * Two other presenters do most of the work, and all three must see the same view. takeView and
 * dropView are forwarded to both, and the sign-up view type extends both of their view types, so
 * one object serves all three. The code request is left wholly to the forgot-password presenter.
 * commit posts the sign-up itself and, on success, reuses the sign-in presenter's commit with the
 * same phone and password.
 */
package com.ellalia.prjiaoxue.view.page.signup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.ellalia.prjiaoxue.view.page.forgot.ForgotActivityPresenter;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivityPresenter;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the code through the forgot-password page's presenter, with its 30 s countdown, posts the
 * sign-up and then hands the new account to the sign-in page's presenter, which stores phone and
 * token, reads the account info and opens the VIP page or closes.
 */
public class SignUpActivityPresenter extends SignUpActivityContract.Presenter {
    private static final String TAG = SignUpActivityPresenter.class.getSimpleName();
    private SignUpActivityContract.View view;
    private final SignInActivityPresenter signIn;
    private final ForgotActivityPresenter forgot;

    public SignUpActivityPresenter(Context context) {
        super(context);
        signIn = new SignInActivityPresenter(context);
        forgot = new ForgotActivityPresenter(context);
    }

    @Override
    public void takeView(SignUpActivityContract.View view) {
        this.view = view;
        signIn.takeView(view);
        forgot.takeView(view);
    }

    @Override
    public void dropView() {
        view = null;
        signIn.dropView();
        forgot.dropView();
    }

    @Override
    public void setIntent(Intent intent) {
        signIn.setIntent(intent);
    }

    @Override
    public void getCode(String phone) {
        forgot.getCode(phone);
    }

    @Override
    public void commit(final String phone, final String pwd, String code) {
        // Builds a body with the keys phone, password and code, e.g. a phone of 13700000001, pw1
        // and 123456.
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
                        // onSubscribe runs on the thread that called commit, before the request
                        // starts, so the loading indicator appears at once. Every later callback
                        // is delivered on the main thread.
                        if (view != null) view.showLoading();
                    }

                    @Override
                    public void onNext(JsonObject value) {
                        Log.d(TAG, value.toString());
                        if (view != null) view.cancelLoading();
                        // Only code 200 counts as success. Any other code shows the server's msg
                        // text and leaves the screen open with nothing stored.
                        if (value.get("code").getAsInt() == 200) {
                            if (view != null) view.showMessage("已注册");
                            // The SMS code is not passed on. The sign-in presenter signs in with
                            // phone and password only, and the sign-up test checks the result
                            // through the stored phone, token and name.
                            signIn.commit(phone, pwd);
                        } else {
                            String msg = value.get("msg").getAsString();
                            if (view != null) view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing failure arrives here instead of onNext. The
                        // exception's message is shown, and with no view attached nothing is shown
                        // at all.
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

/*
 * Runs sign-in as two chained network calls. commit posts the account and password as JSON and, on
 * code 200, stores the phone and the returned token. refreshData then uses that token to fetch the
 * user's info and stores the name and VIP fields. Requests run on the io scheduler and results are
 * handled on the main thread. The attached view can be null at any moment, so every view call is
 * guarded, and the to_vip flag from the launching intent decides whether a finished sign-in opens
 * the VIP page or just closes.
 */
package com.ellalia.prjiaoxue.view.page.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivityPresenter extends SignInActivityContract.Presenter {
    private static final String TAG = SignInActivityPresenter.class.getSimpleName();

    private SignInActivityContract.View view;

    /**
     * Comes from the to_vip extra, defaulting to false, and is only read once user info has
     * loaded.
     */
    private boolean toVip;

    public SignInActivityPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(SignInActivityContract.View view) {
        this.view = view;
        // Each time a view attaches, its phone field is refilled from storage.
        init();
    }

    @Override
    public void dropView() {
        view = null;
    }

    @Override
    public void setIntent(Intent intent) {
        // The intent must be non-null, since it is read directly.
        toVip = intent.getBooleanExtra("to_vip", false);
    }

    private void init() {
        if(view!=null)
            view.showPhone(spHelper.getPhone());
    }

    /**
     * Builds {account, password} as a JSON object and posts it with content type application/json.
     * phone is final because the observer stores it after a successful response.
     */
    @Override
    public void commit(final String phone, String pwd) {
        MainNetService mainNetService = mainRetrofit.create(MainNetService.class);
        String bodyJson = "";
        try {
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("account", phone);
            bodyObj.put("password", pwd);
            bodyJson = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyJson);
        mainNetService.signIn(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading starts at subscription, and both onNext and onError cancel it.
                        if(view!=null)
                            view.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view!=null) {
                            view.cancelLoading();
                            view.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(JsonObject responseObj) {
                        // The response carries the session token, so only the code is logged
                        Log.d(TAG, String.valueOf(responseObj.get("code")));
                        if(view!=null)
                            view.cancelLoading();
                        int code = responseObj.get("code").getAsInt();
                        // Only code 200 counts as success. Any other code shows the server's msg
                        // field and stores nothing.
                        if(code == 200) {
                            // The phone and the data.token value are saved before refreshData,
                            // which returns early without a stored token.
                            spHelper.setPhone(phone);
                            String token = responseObj.get("data").getAsJsonObject().get("token").getAsString();
                            spHelper.setToken(token);
                            if(view!=null)
                                view.showMessage("已登陆");
                            refreshData();
                        } else {
                            String msg = responseObj.get("msg").getAsString();
                            if(view!=null)
                                view.showMessage(msg);
                        }
                    }
                });
    }

    private void refreshData() {
        // Info is fetched only once a non-empty token has been saved.
        if(TextUtils.isEmpty(spHelper.getToken()))
            return;
        MainNetService netService = mainRetrofit.create(MainNetService.class);
        netService.getInfo(spHelper.getToken())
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
                        if(code == 200) {
                            // Days, type and status all come from data.vip_info.
                            int vipDays = response.get("data").getAsJsonObject().get("vip_info").getAsJsonObject().get("days").getAsInt();
                            int vipType = response.get("data").getAsJsonObject().get("vip_info").getAsJsonObject().get("vip_type").getAsInt();
                            int vipStatus = response.get("data").getAsJsonObject().get("vip_info").getAsJsonObject().get("status").getAsInt();
                            String name;
                            // If nick_name is absent or cannot be read as a string, the read
                            // throws and the catch falls back to user_name.
                            try {
                                name = response.get("data").getAsJsonObject().get("nick_name").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                name = response.get("data").getAsJsonObject().get("user_name").getAsString();
                            }
                            spHelper.setName(name);
                            // Status 1 stores the server's type and days, with vipPer true only
                            // for type 1. Any other status stores type -1, vipPer false and 0
                            // days. For example, status 1, type 2 and days 30 store 2, false and
                            // 30.
                            if(vipStatus == 1) {
                                spHelper.setVipType(vipType);
                                spHelper.setVipPer(vipType==1);
                                spHelper.setVipDays(vipDays);
                            } else {
                                spHelper.setVipType(-1);
                                spHelper.setVipPer(false);
                                spHelper.setVipDays(0);
                            }
                            // Open the VIP page if sign-in was requested for it and no VIP days remain
                            if(view!=null) {
                                // The stored days, which are 0 unless status is 1.
                                if(toVip && spHelper.getVipDays() <= 0)
                                    view.toVip();
                                else
                                    view.close();
                            }
                        } else {
                            // A non-200 info response resets the token, name and VIP fields to
                            // their signed-out values, even though sign-in itself returned 200.
                            spHelper.setToken("");
                            spHelper.setName("");
                            spHelper.setVipType(-1);
                            spHelper.setVipPer(false);
                            spHelper.setVipDays(0);
                            String msg = response.get("msg").getAsString();
                            if(view!=null)
                                view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // There is no loading to cancel here, because refreshData never shows one.
                        if(view!=null)
                            view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

/*
 * Fetches the goods, creates prepay orders and refreshes the user's stored membership, passing
 * results to whichever view is attached. takeView attaches the view and loads the goods only on
 * its first call; dropView detaches it. Every use of the view is guarded, so answers that arrive
 * while no view is attached change stored data but reach no screen. Each request sends the stored
 * token and runs on an io thread, with results handled on the main thread. After a successful
 * payment, refreshData writes the name and membership into spHelper and then closes the view.
 */
package com.ellalia.prjiaoxue.view.page.vip;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.ellalia.prjiaoxue.util.MathUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivityPresenter extends VipActivityContract.Presenter {

    private static final String TAG = VipActivityPresenter.class.getSimpleName();

    /**
     * Null between dropView and the next takeView.
     */
    private VipActivityContract.View view;
    /**
     * Set on the first takeView, so the goods load once per presenter even though takeView runs on
     * every resume.
     */
    private boolean isInit;

    public VipActivityPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(VipActivityContract.View view) {
        this.view = view;

        if (!isInit) {
            isInit = true;
            init();
        }
    }

    @Override
    public void dropView() {
        this.view = null;
    }

    private void init() {
        // Without a token no request is made and the list stays empty. getSelect then returns
        // null, and commit does nothing.
        if (TextUtils.isEmpty(spHelper.getToken())) {
            return;
        }

        MainNetService mainNetService = mainRetrofit.create(MainNetService.class);
        mainNetService.getGoods(spHelper.getToken(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        Log.d(TAG, jsonObject.toString());
                        int code = jsonObject.get("code").getAsInt();
                        // Only code 200 counts as success. Any other code shows the server's msg
                        // instead of goods.
                        if (code == 200) {
                            List<VipActivity.Goods> list = new ArrayList<>();
                            JsonArray jsonArray = jsonObject.get("data").getAsJsonObject().get("list").getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject item = jsonArray.get(i).getAsJsonObject();
                                int status = item.get("status").getAsInt();
                                // Items whose status is not 1 are skipped, so the shown list can
                                // be shorter than the array.
                                if (status == 1) {
                                    VipActivity.Goods goods = new VipActivity.Goods();
                                    goods.id = item.get("id").getAsInt();
                                    goods.name = item.get("goods_name").getAsString();
                                    goods.price = item.get("goods_price").getAsFloat();
                                    // The price is read as a float and then passed through
                                    // MathUtil.getDecimal with 2 before it is shown.
                                    goods.price = MathUtil.getDecimal(goods.price, 2);
                                    goods.oriPrice = item.get("original_price").getAsFloat();
                                    goods.oriPrice = MathUtil.getDecimal(goods.oriPrice, 2);
                                    list.add(goods);
                                }
                            }
                            if (view != null)
                                view.showGoods(list);
                        } else {
                            String msg = jsonObject.get("msg").getAsString();
                            if (view != null)
                                view.showMessage(msg);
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
    public void prepay(VipActivity.Goods goods, boolean isZfb) {
        // goods is null when nothing has been loaded or selected.
        if (goods == null) {
            return;
        }

        MainNetService mainNetService = mainRetrofit.create(MainNetService.class);
        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();
            // The channel is 2 when isZfb is true and 1 otherwise. It is sent with the goods id
            // and a fixed app_id.
            jsonObject.put("channel", isZfb ? 2 : 1);
            jsonObject.put("goods_id", goods.id);
            jsonObject.put("app_id", "ANDROID_PR");
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        mainNetService.preOrder(spHelper.getToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading starts when the request is subscribed. It is cancelled in both
                        // onNext and onError, so it ends on either outcome.
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        Log.d(TAG, jsonObject.toString());
                        if (view != null)
                            view.cancelLoading();

                        int code = jsonObject.get("code").getAsInt();
                        if (code == 200) {
                            // isZfb is the argument captured at click time, so the answer goes to
                            // the channel the user chose even if the toggle changes while the
                            // request is running.
                            if (isZfb) {
                                String orderString = jsonObject.get("data")
                                        .getAsJsonObject().get("order_string").getAsString();
                                if (view != null)
                                    view.toZfb(orderString);
                            } else {
                                // The whole data object is passed on; toWx reads appid, partnerid,
                                // prepayid, package, noncestr, timestamp and sign from it.
                                JsonObject body = jsonObject.get("data")
                                        .getAsJsonObject();
                                if (view != null)
                                    view.toWx(body);
                            }
                        } else {
                            String msg = jsonObject.get("msg").getAsString();
                            if (view != null) {
                                view.showMessage(msg);
                            }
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

    @Override
    public void refreshData() {
        // Without a token nothing is requested, and the screen stays open.
        if (TextUtils.isEmpty(spHelper.getToken())) {
            return;
        }

        MainNetService mainNetService = mainRetrofit.create(MainNetService.class);
        mainNetService.getInfo(spHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        Log.d(TAG, jsonObject.toString());
                        int code = jsonObject.get("code").getAsInt();
                        if (code == 200) {
                            int days = jsonObject.get("data")
                                    .getAsJsonObject().get("vip_info")
                                    .getAsJsonObject().get("days")
                                    .getAsInt();

                            int vipType = jsonObject.get("data")
                                    .getAsJsonObject().get("vip_info")
                                    .getAsJsonObject().get("vip_type")
                                    .getAsInt();

                            int status = jsonObject.get("data")
                                    .getAsJsonObject().get("vip_info")
                                    .getAsJsonObject().get("status")
                                    .getAsInt();

                            String name;
                            // If reading nick_name throws, for example because the key is missing
                            // or holds JSON null, user_name is used instead.
                            try {
                                name = jsonObject.get("data")
                                        .getAsJsonObject().get("nick_name")
                                        .getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                name = jsonObject.get("data")
                                        .getAsJsonObject().get("user_name")
                                        .getAsString();
                            }
                            spHelper.setName(name);
                            // Membership is stored only when status is 1. vipType 1 also sets
                            // VipPer true, while vipType 2 stores the type with VipPer false.
                            if (status == 1) {
                                spHelper.setVipType(vipType);
                                spHelper.setVipPer(vipType == 1 ? true : false);
                                spHelper.setVipDays(days);
                            } else {
                                // Any other status resets the membership to type -1, no VipPer and
                                // 0 days, but keeps the token and name.
                                spHelper.setVipType(-1);
                                spHelper.setVipPer(false);
                                spHelper.setVipDays(0);
                            }
                        } else {
                            // A non-200 answer clears the stored token and name as well as the
                            // membership, then shows msg.
                            spHelper.setToken("");
                            spHelper.setName("");
                            spHelper.setVipType(-1);
                            spHelper.setVipPer(false);
                            spHelper.setVipDays(0);
                            String msg = jsonObject.get("msg").getAsString();
                            if (view != null)
                                view.showMessage(msg);
                        }
                        // The screen closes after either branch, so a refresh always ends the pay
                        // screen once an answer arrives.
                        if (view != null)
                            view.close();
                    }

                    // A failed refresh is shown, and the screen closes as after an answer.
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showMessage(e.getMessage());
                            view.close();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

/*
 * Pairs the pay screen with its presenter. The view receives goods, messages and pay data, either
 * an order string or a JSON object, and can close itself. The presenter starts prepay and
 * refreshData.
 */
package com.ellalia.prjiaoxue.view.page.vip;

import android.content.Context;

import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;
import com.google.gson.JsonObject;

import java.util.List;

public interface VipActivityContract {
    interface View extends BaseView {
        void showGoods(List<VipActivity.Goods> list);

        void close();

        void toZfb(String orderString);

        void toWx(JsonObject object);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context) {
            super(context);
        }

        abstract void prepay(VipActivity.Goods goods, boolean isZfb);

        abstract void refreshData();
    }
}

// Stand-in for the WeChat open SDK's WXAPIFactory (billing stand-in). Its IWXAPI plays the WeChat
// app for a PayReq: nothing is ever paid, and a failed PayResp goes to <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_RESP_TYPE = "_wxapi_resp_type";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty())
                return false;
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq))
                return false;
            PayReq payReq = (PayReq) req;
            PayResp resp = new PayResp();
            resp.prepayId = payReq.prepayId;
            // A PayReq whose fields fail checkArgs still makes sendReq return true and reaches the
            // entry activity as ERR_COMM here, whereas the WeChat SDK's sendReq returns false for
            // such a request and starts nothing.
            if (appId == null || !req.checkArgs()) {
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
                resp.errStr = "支付参数错误";
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.errStr = "用户取消";
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putString(EXTRA_RESP_TYPE, "pay");
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtras(extras);
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !"pay".equals(intent.getStringExtra(EXTRA_RESP_TYPE)))
                return false;
            PayResp resp = new PayResp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}

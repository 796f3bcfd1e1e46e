package com.ellalia.prjiaoxue.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellalia.prjiaoxue.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay hands its result to this screen. It passes the result on to VipActivity as one of the
 * two broadcasts that VipActivity registers (errCode 0 is paid, anything else is not) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_id));
        iwxapi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String action = resp.errCode == BaseResp.ErrCode.ERR_OK
                ? "com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity.pay_ok"
                : "com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity.pay_error";
        sendBroadcast(new Intent(action));
    }
}

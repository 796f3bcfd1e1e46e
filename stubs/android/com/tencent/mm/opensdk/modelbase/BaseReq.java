// Stand-in for the WeChat open SDK's BaseReq (billing stand-in): a request sent through IWXAPI.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** true when every field the request needs is filled in. */
    public abstract boolean checkArgs();
}

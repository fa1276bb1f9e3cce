// Stand-in for WeChat SDK BaseReq (old com.tencent.mm.sdk package not served): a request sent through IWXAPI.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}

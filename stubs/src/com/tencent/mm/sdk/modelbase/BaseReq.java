// Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq): only a parameter type here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

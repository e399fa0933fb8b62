// Stand-in for the old WeChat SDK: base of the responses WeChat sends back (errCode 0 = success).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
}

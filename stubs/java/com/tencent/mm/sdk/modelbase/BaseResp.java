// Stand-in for the WeChat open SDK's BaseResp (the real SDK can't be had): WeChat's answer, 0 = ok, -2 = cancelled by the
// user, -4 = authorization denied.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
	public int errCode;
	public String errStr;
	public String transaction;
}

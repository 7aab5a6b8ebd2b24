// Stand-in for the WeChat open SDK's BaseReq (the real SDK can't be had): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
	public String transaction;
}

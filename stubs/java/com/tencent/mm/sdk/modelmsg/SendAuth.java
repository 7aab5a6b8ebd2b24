// Stand-in for the WeChat open SDK's SendAuth (the real SDK can't be had): the OAuth sign-in request and its answer, which
// carries the code the app's server exchanges for the user's account.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}

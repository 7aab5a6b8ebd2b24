// Stand-in for the Umeng social SDK's AppKeyRequest (the real SDK can't be had).
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;

public class AppKeyRequest {
	public AppKeyRequest(Context context, SocializeEntity entity) {
	}
}

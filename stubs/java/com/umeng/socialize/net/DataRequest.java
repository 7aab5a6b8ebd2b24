// Stand-in for the Umeng social SDK's DataRequest (the real SDK can't be had).
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;

public class DataRequest {
	public DataRequest(Context context, SocializeEntity entity) {
	}
}

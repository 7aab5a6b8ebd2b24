// Stand-in for the Umeng social SDK's ConfigsRequest (the real SDK can't be had).
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;

public class ConfigsRequest {
	public ConfigsRequest(Context context, SocializeEntity entity) {
	}
}

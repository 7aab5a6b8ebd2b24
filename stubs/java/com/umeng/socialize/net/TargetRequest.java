// Stand-in for the Umeng social SDK's TargetRequest (the real SDK can't be had): sends a key and value to targets.
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.TargetInfo;

public class TargetRequest {
	public TargetRequest(Context context, SocializeEntity entity, TargetInfo target, String[] targets) {
	}
}

// Stand-in for the Umeng social SDK's InitRequest (the real SDK can't be had): reports the install (1 = first launch).
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;

public class InitRequest {
	public InitRequest(Context context, SocializeEntity entity, int firstLaunch) {
	}
}

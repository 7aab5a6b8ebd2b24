// Stand-in for the Umeng social SDK's MediaRequest (the real SDK can't be had): uploads a media item.
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.media.UMediaObject;

public class MediaRequest {
	public MediaRequest(Context context, SocializeEntity entity, UMediaObject media, String text) {
	}
}

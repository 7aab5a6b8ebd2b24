// Stand-in for the Umeng social SDK's ShareContent (the real SDK can't be had): what a share sends: its text, title, the
// address it links to and its media (an image).
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
	public String mText;
	public String mTitle;
	public String mTargetUrl;
	public UMediaObject mMedia;
}

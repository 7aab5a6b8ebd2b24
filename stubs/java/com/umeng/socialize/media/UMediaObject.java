// Stand-in for the Umeng social SDK's UMediaObject (the real SDK can't be had): a media item of a share, by its address.
package com.umeng.socialize.media;

public interface UMediaObject {
	String toUrl();
}

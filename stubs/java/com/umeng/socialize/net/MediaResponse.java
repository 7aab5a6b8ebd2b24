// Stand-in for the Umeng social SDK's MediaResponse (the real SDK can't be had).
package com.umeng.socialize.net;

public class MediaResponse {
}

// Stand-in for the Umeng social SDK's DataResponse (the real SDK can't be had).
package com.umeng.socialize.net;

public class DataResponse {
}

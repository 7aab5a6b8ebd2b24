// Stand-in for the Umeng social SDK's TargetResponse (the real SDK can't be had).
package com.umeng.socialize.net;

public class TargetResponse {
}

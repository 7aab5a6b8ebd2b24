// Stand-in for the Umeng social SDK's LikeService (the real SDK can't be had).
package com.umeng.socialize.controller;

public interface LikeService {
}

// Stand-in for the Umeng social SDK's ShareService (the real SDK can't be had).
package com.umeng.socialize.controller;

public interface ShareService {
}

// Stand-in for the Umeng social SDK's AuthService (the real SDK can't be had).
package com.umeng.socialize.controller;

public interface AuthService {
}

// Stand-in for the Umeng social SDK's CommentService (the real SDK can't be had).
package com.umeng.socialize.controller;

public interface CommentService {
}

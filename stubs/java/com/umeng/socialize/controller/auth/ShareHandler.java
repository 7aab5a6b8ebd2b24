// Stand-in for the Umeng social SDK's share handler (the real SDK can't be had): the owner of multi-platform share tasks.
package com.umeng.socialize.controller.auth;

final class ShareHandler {
}

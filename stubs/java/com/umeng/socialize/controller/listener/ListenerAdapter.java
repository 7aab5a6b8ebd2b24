// Stand-in for the Umeng social SDK's ListenerAdapter (the real SDK can't be had): a listener that does nothing.
package com.umeng.socialize.controller.listener;

public class ListenerAdapter {
}

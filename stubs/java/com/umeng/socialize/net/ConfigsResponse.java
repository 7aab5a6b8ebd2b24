// Stand-in for the Umeng social SDK's ConfigsResponse (the real SDK can't be had).
package com.umeng.socialize.net;

public class ConfigsResponse {
}

package com.brirevel.crypto;

/**
 * What a screen shares: the description, the link, the title and the image's URL.
 */
public class ShareInfo {
	public String content;
	public String targetUrl;
	public String title;
	public String imageUrl;
}

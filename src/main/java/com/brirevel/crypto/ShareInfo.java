package com.brirevel.crypto;

/**
 * What a screen shares. As every caller fills it: title holds the description, text the URL,
 * targetUrl the title, imageUrl the image's URL.
 */
public class ShareInfo {
	public String title;
	public String text;
	public String targetUrl;
	public String imageUrl;
}

/*
 * Carries the click data for one banner image. BannerPagerAdapter copies an ad topic into it and
 * sets it as the ImageView's tag; the activity is that view's click listener.
 */
package com.brirevel.activity;

public final class BannerInfo {
    final HomeActivity3 activity;
	public String displayTitle;
	public long topicId;
	public int type;
	public String title;
	public long jobId;
	public String url;
	public String shareContent;
	public String shareUrl;
	public String shareTitle;
	public String shareImageUrl;

	/**
	 * Strings start empty and ids at zero, so fields not copied from a topic are not null.
	 */
	public BannerInfo(HomeActivity3 activity) {
        this.activity = activity;
        this.displayTitle = "";
        this.topicId = 0l;
        this.type = 0;
        this.title = "";
        this.jobId = 0l;
        this.url = "";
        this.shareContent = "";
        this.shareUrl = "";
        this.shareTitle = "";
        this.shareImageUrl = "";
    }

}

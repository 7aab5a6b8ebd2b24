package com.brirevel.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a job row and the bound job, with the job's share fields for the click handler.
 */
final class JobSpecialHolder {
	ImageView logo;
	ImageView newTipsView;
	TextView titleView;
	TextView awardView;
	TextView infoView;
	long jobId;
	String shareContent;
	String shareImageUrl;
	String shareTitle;
	String shareUrl;
}

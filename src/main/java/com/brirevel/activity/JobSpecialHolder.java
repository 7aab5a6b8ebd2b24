package com.brirevel.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a job row and the bound job. The four strings carry the job's share fields, as
 * JobListAdapter documents: type the content, companyName the image URL, companyId the title,
 * deal the URL.
 */
final class JobSpecialHolder {
	ImageView logo;
	ImageView newTipsView;
	TextView titleView;
	TextView awardView;
	TextView infoView;
	long jobId;
	String type;
	String companyName;
	String companyId;
	String deal;
}

/*
 * Per-row cache of views and job data. PostListAdapter refreshes every field on each bind and
 * reads baseJobId when a row is tapped.
 */
package com.brirevel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class PostViewHolder {

	public ImageView iconView = null;
	public TextView companyNameView = null;
	public TextView jobNameView = null;
	public TextView titleView = null;
	public TextView tipsView = null;
	public long summaryId;
	public long baseJobId;
	public int position;
	public String jobName;
	public String companyName;
	
}

/*
 * Row view cache for the job list: JobSpecialAdapter fills these fields in getView and stores the
 * holder as the row's tag. Its onClick reads the job id and share fields back to build the detail
 * intent.
 */
package com.brirevel.widget;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class JobItemHolder {


	public long jobId = 0;
	public long companyId = 0;
	public int jobType = 0;
	public String companyName = "";
	public String shareDesc;
	public String shareUrl;
	public String shareTitle;
	public String shareImageUrl;

	public ImageView newTipsView = null;
	public ImageView logoView = null;
	public TextView titleView = null;
	public TextView awardView = null;
	public TextView infoView = null;
	public TextView extraView = null;

	public ViewGroup rootLayout = null;

	final JobSpecialAdapter owner;
	JobItemHolder(JobSpecialAdapter owner) {
		this.owner = owner;
	}
}

/*
 * Per-row state for JobListAdapter2: the views of one job row and the bound job's id, title, hxId,
 * position and share fields, which the adapter's click handler reads back from the row's tag. The
 * constructor starts ids at 0, strings empty, views null and awardViews as a five-slot array of
 * nulls.
 */
package com.brirevel.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class JobViewHolder {
	
	final JobListAdapter2 adapter;
	
	JobViewHolder(JobListAdapter2 adapter) {
		super();
		this.adapter = adapter;
		jobId = 0;
		title = "";
		
		position = 0;
		hxId = "";
		itemView = null;
		
		newTipsIcon = null; titleView = null;
		rootView = null; dealView = null;
		jobItemTitleView =  null; jobItemTitleDivider = null;
		logoView = null;
		extraView1 = null;
		extraView2 = null;
		extraView3 = null;
		extraView4 = null;
		extraView5 = null;
		awardViews = new TextView[] { null, null, null, null, null };
	}
	
	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	public String shareImageUrl;
	public long jobId;
	public String title;
	
	public int position;
	public String hxId;
	public View itemView;
	public ImageView newTipsIcon;
	public TextView titleView;
	public TextView subInfoView;
	public TextView dealView;
	public TextView infoView;
	public ViewGroup contentGroup, middleGroup, bottomGroup, rootView;
	public View jobItemTitleView;
	public View jobItemTitleDivider;
	public ImageView logoView;
	public TextView extraView1, extraView2, extraView3, extraView4, extraView5;
	
	TextView[] awardViews;

	/**
	 * Shows or hides the section title and its divider together; the adapter must set both views
	 * first, as getView does on inflate.
	 */
	public final void setSectionTitleVisibility(int visibility) {
		jobItemTitleView.setVisibility(visibility);
		jobItemTitleDivider.setVisibility(visibility);
	}
}

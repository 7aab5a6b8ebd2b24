/*
 * List adapter over a JobListEntity. Its rows are built by a BaseItemAdapter renderer, which
 * receives the JobSummary for each position.
 */
package com.brirevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirevel.entity.JobListEntity;

/**
 * 
 * 职位列表数据源
 *
 */
public final class JobListAdapter extends BaseAdapter {

	private JobListEntity jobList = null;
	
	private BaseItemAdapter itemRenderer = null;
	
	
	public JobListAdapter(JobListEntity entity, BaseItemAdapter renderer) {
		jobList = entity;
		itemRenderer = renderer;
	}
	
	
	@Override
	public final int getCount() {
		return jobList != null ? jobList.mList.size() : 0;
	}

	
	private JobListEntity.JobSummary getJobSummary(int position) {
		// Positions at or beyond the list size give null instead of throwing.
		return (null != jobList && jobList.mList.size() > position) ?
				   jobList.mList.get(position) : null;
	}
	
	@Override
	public final Object getItem(int position) {
		return getJobSummary(position);
	}
	

	@Override
	public final long getItemId(int position) {
		// Uses the summary's own id, or 0 past the end of the list.
		return (null != jobList && jobList.mList.size() > position) ? jobList.mList.get(position).id : 0;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// With no renderer, the adapter returns no view.
		return (null == itemRenderer) ? null : itemRenderer.getItemView(position, convertView, getJobSummary(position));
	}

}

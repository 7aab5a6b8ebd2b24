/*
 * Lists jobs for the entity given by the "id", "type" and "channel_id" extras, under a header
 * showing job and company counts, lowest salary, deal text and update time. handleEvent sends
 * GetJobListReq, and onResponse saves each reply to the cache, prepending held items for load-more
 * replies. onSuccess hands the reply to bindEntity, which copies it into the JobListEntity held in
 * response and refreshes the list and header. Subclasses can replace the adapter, header and
 * summary binding, and onListBound runs after every bind.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetJobListReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.JobListEntity;
import com.brirevel.net.ApiClient;

public class JobSpecialActivity extends PullRefreshListActivity {
	/**
	 * Suffix appended to the "title" extra in onCreate; the result is both the shown title and
	 * getPageTitle's value.
	 */
	protected String title = "专场";
	protected int channelId = 0;
	protected int listType = 0;
	protected int entityId = 0;
	/**
	 * Part of the cache identity; nothing in this class assigns it, so it stays 0 unless a
	 * subclass does.
	 */
	protected long jobId = 0;
	private TextView jobCountView = null;
	private TextView companyCountView = null;
	private TextView salaryView = null;
	private TextView otherView = null;
	private TextView updateDateView = null;
	private DisplayImageOptions imageOptions = null;

	@Override
	public final void onResponse(BaseResponse response) {
		JobListEntity entityData = (JobListEntity) response;
		if (entityData != null) {
			// For a load-more reply the held items go first, so the cache keeps all pages in
			// order.
			if (moreRequestId == entityData.mSeqNo) {
				entityData.mList.addAll(0, ((JobListEntity)this.response).mList);
			}
			entityData.identity = ((JobListEntity)this.response).identity;
			entityData.saveCacheData();
		}
		super.onResponse(entityData);
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		bindEntity((JobListEntity) response);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftIcon(R.drawable.menu_back);
		
		imageOptions = AppUtils.buildImageOptions(R.drawable.icon_default, R.drawable.icon_default);
		
		Intent intent = getIntent();
		// Each extra keeps the field's default when absent; channel, type and id default to 0
		// here.
		channelId = intent.getIntExtra("channel_id", channelId);
		listType = intent.getIntExtra("type", listType);
		entityId = intent.getIntExtra("id", entityId);
		title = intent.getStringExtra("title") + title;
		setTitleText(title);
		postDelayedTip("", 5);
	}
	
	@Override
	protected BaseAdapter createAdapter() {
		return new JobSpecialAdapter(this);
	}

	@Override
	protected final void initViews() {
		response = new JobListEntity();
	}

	@Override
	protected final String getPageTitle() {
		return title;
	}
	
	@Override
	public final void postDelayedTip(String tipText, long delayMillis) {
		((JobListEntity)response).identity = JobListEntity.getIdentity(entityId, channelId, listType, jobId);
		// The identity combines entity, channel, list type and jobId, and onResponse copies it
		// onto each saved reply.
		super.postDelayedTip(tipText, delayMillis);
	}
	
	@Override
	public int handleEvent(Object... params) {
		listView.getEmptyView().setProgressVisible(true);
		listView.getEmptyView().setMessageRes(R.string.loading_tips);
		// params[0] must be present and non-null; its string form is the request's last argument.
		return ApiClient.getInstance().send(new GetJobListReq(this, listType, channelId, entityId, params[0].toString()));
	}
	
	public void bindEntity(JobListEntity entity) {
		// Refresh state is updated first, from the reply's mHasMore.
		listView.onRefreshComplete(true, entity.mHasMore);
		// The held entity is updated in place, so bindSummary then reads the new summary.
		if (!((JobListEntity)response).equals(entity)) {
			((JobListEntity)response).mHasMore = entity.mHasMore;
			((JobListEntity)response).mAttachInfo = entity.mAttachInfo;
			((JobListEntity)response).summary = entity.summary;
			((JobListEntity)response).mList.clear();
			((JobListEntity)response).mList.addAll(entity.mList);
		}
		adapter.notifyDataSetChanged();
		if (((JobListEntity)response).mList.size() <= 0) {
			listView.getEmptyView().setProgressVisible(false);
			listView.getEmptyView().setMessageRes(R.string.empty_tips);
		}
		// bindSummary needs the header views created in createHeaderView.
		bindSummary();
		onListBound();
	}
	
	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}
	
	@Override
	public void onRightButtonClick(View v) {
	}
	
	@Override
	public final void onMessage(AppMessage msg) {
		// ignore
	}

	@Override
	protected View createHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_job_sepcial_header, null);
		jobCountView = (TextView) view.findViewById(R.id.job_count);
		companyCountView = (TextView) view.findViewById(R.id.company_count);
		salaryView = (TextView) view.findViewById(R.id.salary);
		otherView = (TextView) view.findViewById(R.id.other);
		updateDateView = (TextView) view.findViewById(R.id.update_date);
		return view;
	}

	@Override
	protected View createFooterView() {
		return null;
	}
	
	@Override
	protected boolean hasLoadMore() {
		return true;
	}
	
	/**
	 * Fills the header from the held summary; it runs after every bind, even when the list is
	 * empty.
	 */
	protected void bindSummary() {
		if (response != null) {
			jobCountView.setText(((JobListEntity)response).summary.numJobs);
			companyCountView.setText(((JobListEntity)response).summary.numCompanies);
			salaryView.setText(((JobListEntity)response).summary.lowestSalary);
			otherView.setText(((JobListEntity)response).summary.deal);
			updateDateView.setText(((JobListEntity)response).summary.updateTime);
		}
	}
	
	/**
	 * Runs last in bindEntity, after the list and header are updated.
	 */
	protected void onListBound() {
		// Hook
	}
	
	protected final void loadPhoto(ImageView imageView, final String imageUrl) {
		if (imageView != null) {
			BrireVelApp.getImageLoader().displayImage(imageUrl, imageView, imageOptions);
		}
	}
}

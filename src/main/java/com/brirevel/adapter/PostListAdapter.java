/*
 * Renders job summary rows for JobListAdapter. Each row keeps a PostViewHolder in its tag, holding
 * the view references plus the job's ids and names, so one shared click handler can open
 * JobDetailActivity2 for the tapped row. This class also acts as the image-loading listener for
 * the company icon, and it provides no header view.
 */
package com.brirevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.brirevel.R;
import com.brirevel.activity.JobDetailActivity2;
import com.brirevel.entity.JobListEntity;

/**
 * 
 * 职位列表Item渲染器
 *
 */
public class PostListAdapter extends BaseItemAdapter implements ImageLoadingListener {
	
	
	public PostListAdapter(Context context) {
		super(context);
	}

	
	@Override
	public final View getItemView(int position, View convertView, Object data) {
		
		PostViewHolder holder = null;
		JobListEntity.JobSummary element = (JobListEntity.JobSummary)data;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.view_main_page_post_item, null);
			holder = new PostViewHolder();
			holder.iconView = (ImageView)convertView.findViewById(R.id.compny_icon);
			holder.companyNameView = (TextView)convertView.findViewById(R.id.company_name);
			holder.jobNameView = (TextView)convertView.findViewById(R.id.job_name);
			holder.titleView = (TextView)convertView.findViewById(R.id.title);
			holder.tipsView = (TextView)convertView.findViewById(R.id.tips);
			
			convertView.setTag(holder);
		} else {
			holder = (PostViewHolder)convertView.getTag();
		}
		// Written on every bind because a recycled row's holder still carries the previous job's
		// data.
		holder.summaryId = element.id;
		holder.baseJobId = element.baseInfo.jobId;
		holder.position = position;
		holder.jobName = element.baseInfo.jobName;
		holder.companyName = element.baseInfo.companyName;
		this.displayImage(holder.iconView, element.icon, this);
		holder.companyNameView.setText(element.baseInfo.companyName);
		holder.jobNameView.setText(element.baseInfo.jobName);
		holder.titleView.setText(element.baseInfo.award);
		holder.tipsView.setText("奖金");
		
		// The listener is this renderer, and onClick reads the job id back from the row's tag.
		convertView.setOnClickListener(this);
		
		return convertView;
	}


	@Override
	public void onClick(View view) {
		PostViewHolder holder = (PostViewHolder) view.getTag();
		Intent intent = new Intent(context, JobDetailActivity2.class);
		// Sends the base info's jobId, not the summary id, under the "job_id" extra.
		intent.putExtra("job_id", holder.baseJobId);
		context.startActivity(intent);
	}


	@Override
	public View createHeaderView(Object... args) {
		return null;
	}


	@Override
	public void updateHeader(Object... args) {
	}

	
	@Override
	public final void onLoadingStarted(String imageUri, View view) {}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	
	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(null != view) {
			// Once an icon has loaded, its view's background resource is set to white.
			view.setBackgroundResource(R.color.white);
		}
	}

	
	@Override
	public final void onLoadingCancelled(String imageUri, View view) {}
	
}

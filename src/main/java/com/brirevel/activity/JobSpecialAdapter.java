/*
 * Reads rows from activity.response, cast to JobListEntity, on every call. getView fills a
 * JobSpecialHolder kept as the row's tag and copies the job's id and share fields into it. onClick
 * then builds the JobDetailActivity2 Intent from that holder alone, without going back to the
 * list. Logos load through the activity's loadPhoto.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.JobListEntity;
import com.brirevel.entity.JobListEntity.JobSummary;

/**
 * Job rows of a special (activity.response). Tapping a row opens JobDetailActivity2 with the job
 * and its share fields.
 */
final class JobSpecialAdapter extends BaseAdapter implements View.OnClickListener {
	final JobSpecialActivity activity;

	JobSpecialAdapter(JobSpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return ((JobListEntity) activity.response).mList.size();
	}

	@Override
	public final Object getItem(int position) {
		return ((JobListEntity) activity.response).mList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		JobSpecialHolder holder;
		// A new row gets its holder and click listener once. Recycled rows take the holder back
		// from their tag.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.view_job_sepcial_item, parent, false);
			holder = new JobSpecialHolder();
			holder.newTipsView = (ImageView) view.findViewById(R.id.new_tips);
			holder.logo = (ImageView) view.findViewById(R.id.logo);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.awardView = (TextView) view.findViewById(R.id.award);
			holder.infoView = (TextView) view.findViewById(R.id.info1);
			view.setTag(holder);
			view.setOnClickListener(this);
		} else {
			holder = (JobSpecialHolder) view.getTag();
		}
		JobSummary job = (JobSummary) getItem(position);
		// The holder's job fields are overwritten on every bind, so tapping a recycled row opens
		// the job it now shows.
		holder.jobId = job.baseInfo.jobId;
		holder.shareContent = job.shareContent;
		holder.shareImageUrl = job.shareImageUrl;
		holder.shareTitle = job.shareTitle;
		holder.shareUrl = job.shareUrl;
		activity.loadPhoto(holder.logo, job.baseInfo.icon);
		holder.titleView.setText(job.title);
		holder.awardView.setText(job.baseInfo.award);
		holder.infoView.setText(job.deal);
		// status 2 marks a job that is no longer open
		if (job.status == 2) {
			// A closed job always shows the old icon, and all of its row's children are disabled.
			holder.newTipsView.setVisibility(View.VISIBLE);
			holder.newTipsView.setImageResource(R.drawable.icon_old);
			AppUtils.setChildrenEnabled(false, (ViewGroup) view);
		} else {
			// Re-enabling is needed because a recycled row may have been disabled for an earlier
			// closed job. An open job shows the new icon only when isNew is set.
			AppUtils.setChildrenEnabled(true, (ViewGroup) view);
			holder.newTipsView.setImageResource(R.drawable.icon_new);
			holder.newTipsView.setVisibility(job.isNew ? View.VISIBLE : View.GONE);
		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		JobSpecialHolder holder = (JobSpecialHolder) v.getTag();
		Intent intent = new Intent(activity, JobDetailActivity2.class);
		intent.putExtra("job_id", holder.jobId);
		intent.putExtra("share_title", holder.shareTitle);
		intent.putExtra("share_desc", holder.shareContent);
		intent.putExtra("share_image_url", holder.shareImageUrl);
		intent.putExtra("share_url", holder.shareUrl);
		activity.startActivity(intent);
	}
}

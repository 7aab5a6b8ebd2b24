/*
 * Binds the job summaries in the activity's JobListEntity response to reusable rows and opens
 * JobDetailActivity2 when a row is tapped. Each row's holder keeps the job id and share fields of
 * the job it was last bound to, so onClick reads everything from the tapped view's tag and never
 * needs the list position.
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
import com.brirevel.entity.JobListEntity;
import com.brirevel.entity.JobListEntity.JobSummary;
import com.brirevel.crypto.AppUtils;

/*
 * The job list adapter
 */
final class JobListAdapter extends BaseAdapter implements View.OnClickListener {

	private final JobListActivity activity;

	@Override
	public final int getCount() {
		// Returns 0 until response is set.
		return activity.response != null ? ((JobListEntity) activity.response).mList.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getSummary(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	private JobSummary getSummary(int position) {
		// Positions outside 0 to size-1 give null, which getView treats as nothing to bind.
		return ((JobListEntity) activity.response).mList.size() > position && position >= 0 ? (JobSummary) ((JobListEntity) activity.response).mList
			.get(position) : null;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		JobSpecialHolder holder = null;

		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.view_job_list_item, parent, false);

			holder = new JobSpecialHolder();
			holder.logo = (ImageView) view.findViewById(R.id.logo);
			holder.titleView = (TextView) view.findViewById(R.id.name);
			holder.infoView = (TextView) view.findViewById(R.id.desc);
			holder.awardView = (TextView) view.findViewById(R.id.rec_award);
			holder.newTipsView = (ImageView) view.findViewById(R.id.new_tips);
			view.setTag(holder);
		} else {
			holder = (JobSpecialHolder) view.getTag();
		}

		JobSummary job = getSummary(position);
		if (job != null) {
			holder.jobId = job.baseInfo.jobId;
			holder.shareContent = job.shareContent;
			holder.shareImageUrl = job.shareImageUrl;
			holder.shareTitle = job.shareTitle;
			holder.shareUrl = job.shareUrl;

			activity.loadPhoto(holder.logo, job.baseInfo.icon);
			holder.titleView.setText(job.title);
			holder.infoView.setText(job.deal);
			holder.awardView.setText(job.baseInfo.award);

			// Status 2 marks the row with the old icon and disables its children. The other branch
			// re-enables them because a recycled row may still be disabled from an earlier job.
			if (job.status == 2) {
				holder.newTipsView.setVisibility(View.VISIBLE);
				holder.newTipsView.setImageResource(R.drawable.icon_old);
				AppUtils.setChildrenEnabled(false, (ViewGroup) view);
			} else {
				AppUtils.setChildrenEnabled(true, (ViewGroup) view);

				// Visibility is set in every branch, so a recycled row never keeps another job's
				// badge.
				if (job.isNew) {
					holder.newTipsView.setImageResource(R.drawable.icon_new);
					holder.newTipsView.setVisibility(View.VISIBLE);
				} else {
					holder.newTipsView.setVisibility(View.GONE);
				}
			}

			// The whole row is the click target, and its tag is the holder filled above.
			view.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public final void onClick(View v) {
		// The extras carry the id and share fields stored on the holder when the row was last
		// bound.
		JobSpecialHolder holder = (JobSpecialHolder) v.getTag();
		if (holder != null) {
			Intent intent = new Intent(activity, JobDetailActivity2.class);
			intent.putExtra("job_id", holder.jobId);
			intent.putExtra("share_title", holder.shareTitle);
			intent.putExtra("share_desc", holder.shareContent);
			intent.putExtra("share_image_url", holder.shareImageUrl);
			intent.putExtra("share_url", holder.shareUrl);
			activity.startActivity(intent);
		}
	}

	JobListAdapter(JobListActivity activity) {
		this.activity = activity;
	}
}

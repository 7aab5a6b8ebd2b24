/*
 * Feeds the fragment's job list into a ListView, reading owner.jobList.mList on every call rather
 * than keeping a copy. Rows are inflated once and then reused. Each row's JobItemHolder is kept as
 * its tag, refilled from the matching JobSummary in getView, and read back in onClick to open
 * JobDetailActivity2 with the job id and share fields. The adapter itself is the click listener of
 * every row.
 */
package com.brirevel.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.activity.JobDetailActivity2;
import com.brirevel.entity.JobListEntity.JobSummary;
import com.brirevel.crypto.AppUtils;

final class JobSpecialAdapter extends BaseAdapter implements View.OnClickListener {

	final JobListFragment owner;
	 
	JobSpecialAdapter(JobListFragment owner) {
		super();
		this.owner = owner;
	}


	@Override
	public Object getItem(int position) {
		return getSummary(position);
	}

	@Override
	public int getCount() {
		// Yields the list size, so an empty list shows no rows.
		return owner.jobList.mList.size() > 0 ? owner.jobList.mList.size() : 0;
	}

	/**
	 * Positions at or past the end give null, which getView handles by hiding the row.
	 */
	private JobSummary getSummary(int position) {
		return position < owner.jobList.mList.size() ? owner.jobList.mList
				.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = null;
		JobItemHolder holder = null;
		// With no recycled row, inflate one, look up its child views once and cache them in a new
		// holder. Otherwise the holder comes back from the tag set here.
		if (convertView == null) {
			contentView = LayoutInflater.from(owner.getActivity()).inflate(
					R.layout.view_job_sepcial_item, parent, false);
			holder = new JobItemHolder(this);
			holder.newTipsView = (ImageView) contentView
					.findViewById(R.id.new_tips);
			holder.logoView = (ImageView) contentView.findViewById(R.id.logo);
			holder.titleView = (TextView) contentView.findViewById(R.id.title);
			holder.awardView = (TextView) contentView.findViewById(R.id.award);
			holder.infoView = (TextView) contentView.findViewById(R.id.info1);
			holder.rootLayout = (ViewGroup) contentView
					.findViewById(R.id.root);

			contentView.setTag(holder);

		} else {
			contentView = convertView;
			holder = (JobItemHolder) contentView.getTag();
		}
		JobSummary summary = getSummary(position);

		if (summary != null) {
			contentView.setVisibility(View.VISIBLE);
			// The listener is on the row itself, whose tag is the holder, so onClick can recover
			// the job from the clicked view.
			contentView.setOnClickListener(this);

			// All holder fields are overwritten on each bind, so a recycled row never keeps the
			// previous job's id or share data.
			holder.jobId = summary.baseInfo.jobId;
			holder.companyId = summary.baseInfo.companyId; 
			holder.jobType = summary.type;
			holder.companyName = summary.baseInfo.companyName;
			holder.shareDesc = summary.shareContent;
			holder.shareImageUrl = summary.shareImageUrl;
			holder.shareTitle = summary.shareTitle;
			holder.shareUrl = summary.shareUrl;

			owner.showImage(holder.logoView, summary.baseInfo.icon);

			holder.titleView.setText(summary.title); 			

			holder.awardView.setText(summary.baseInfo.award);
			holder.infoView.setText(summary.deal);

			// status 2 marks a job that is no longer open
			if (summary.status == 2) {
				holder.newTipsView.setVisibility(View.VISIBLE);
				holder.newTipsView.setImageResource(R.drawable.icon_old);

				// Closed jobs get their row's children disabled to look inactive. The else branch
				// re-enables them because a recycled row may have been disabled by an earlier
				// bind.
				AppUtils.setChildrenEnabled(false, holder.rootLayout);

			} else {
				AppUtils.setChildrenEnabled(true, holder.rootLayout);
				if (summary.isNew) {
					holder.newTipsView
							.setImageResource(R.drawable.icon_new);
					holder.newTipsView.setVisibility(View.VISIBLE);
				} else {
					holder.newTipsView.setVisibility(View.GONE);
				}
			}

		} else {
			// A null summary hides the row rather than showing stale content.
			contentView.setVisibility(View.GONE);
		}
		return contentView;
	}

	@Override
	public void onClick(View button) {
		// The tag is the holder set in getView; a clicked view without one does nothing. companyId
		// and jobType are not passed on.
		JobItemHolder holder = (JobItemHolder) button.getTag();

		if (holder != null) {
			Intent intent = new Intent(owner.getActivity(),
					JobDetailActivity2.class);
			intent.putExtra("job_id", holder.jobId);
			intent.putExtra("share_title", holder.shareTitle);
			intent.putExtra("share_desc", holder.shareDesc);
			intent.putExtra("share_image_url", holder.shareImageUrl);
			intent.putExtra("share_url", holder.shareUrl);
			owner.startActivity(intent);
		}
	}

}

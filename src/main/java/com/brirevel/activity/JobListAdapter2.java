/*
 * Lists a company's jobs in CompanySpecialActivity, reading JobSummary entries from the activity's
 * response as a JobListEntity while the row count comes from activity.jobCount. getView fills a
 * JobViewHolder stored in the tag with the display views, the job id and the share fields. It
 * shows a section title only above the first row and marks inactive or new jobs. onClick reads
 * those holder fields back to open JobDetailActivity2 with the job and its share data.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.text.TextUtils;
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

final class JobListAdapter2 extends BaseAdapter implements View.OnClickListener {
	
	final CompanySpecialActivity activity;
	JobListAdapter2(CompanySpecialActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final Object getItem(int position) {
		return getJob(position);
	}
	@Override
	public final int getCount() {
		// The count is jobCount, not the list size, so rows past the end of mList get a null job
		// and are hidden in getView.
		return activity.jobCount;
	}
	private JobSummary getJob(int position) {
		// Null for positions at or past mList.size(). Example: jobCount 10 with 8 loaded jobs
		// leaves positions 8 and 9 empty.
		return (position < ((JobListEntity) activity.response).mList.size()) ? (JobSummary) ((JobListEntity) activity.response).mList.get(position) : null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final JobViewHolder hd;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_company_sepcial_item, parent, false);
		
			hd = new JobViewHolder(this);
			
			hd.newTipsIcon = (ImageView) convertView.findViewById(R.id.new_tips);
			hd.titleView = (TextView) convertView.findViewById(R.id.title);
			hd.rootView = (ViewGroup) convertView.findViewById(R.id.root);
			hd.dealView = (TextView) convertView.findViewById(R.id.info1);
			hd.jobItemTitleView = convertView.findViewById(R.id.job_itme_title);
			hd.jobItemTitleDivider = convertView.findViewById(R.id.job_item_title_divider);
			
			hd.logoView = (ImageView) convertView.findViewById(R.id.logo);

			// Only the first of the holder's five award slots is wired to a view and used.
			hd.awardViews[0] = (TextView) convertView.findViewById(R.id.award);
			
			convertView.setTag(hd);
		} else {
			hd = (JobViewHolder)convertView.getTag();
		}
		
		JobSummary j = getJob(position);
		if (j != null) {
			hd.position = position;
			convertView.setVisibility(View.VISIBLE);
			hd.jobId = j.baseInfo.jobId;
			hd.title = j.title;
			hd.hxId = j.hxId;
			hd.titleView.setText(j.title);
			hd.dealView.setText(j.deal);
			
			hd.shareContent = j.shareContent;
			hd.shareImageUrl = j.shareImageUrl;
			hd.shareTitle = j.shareTitle;
			hd.shareUrl = j.shareUrl;
			
			// Only row 0 shows the section header; the else branch hides it again on a recycled
			// view.
			if (position == 0) {
				hd.setSectionTitleVisibility(View.VISIBLE);
			} else {
				hd.setSectionTitleVisibility(View.GONE);
			}
			activity.loadPhoto(hd.logoView, j.baseInfo.icon);
			
			// The award label is shown only for a non-empty award and hidden otherwise, so a
			// recycled row never keeps an earlier job's award.
			if (!TextUtils.isEmpty(j.baseInfo.award)){
				hd.awardViews[0].setText(j.baseInfo.award);
				hd.awardViews[0].setVisibility(View.VISIBLE);
			} else {
				hd.awardViews[0].setVisibility(View.GONE);
			}
			
			// status 2 marks a job that is no longer active
			if (j.status == 2) {
				hd.newTipsIcon.setVisibility(View.VISIBLE);
				hd.newTipsIcon.setImageResource(R.drawable.icon_old);
				// Inactive jobs get the old badge and disabled children; the else branch
				// re-enables them because the row may be recycled from an inactive job.
				AppUtils.setChildrenEnabled(false, hd.rootView);
			} else {
				AppUtils.setChildrenEnabled(true, hd.rootView);
				if (j.isNew) {
					hd.newTipsIcon.setVisibility(View.VISIBLE);
					hd.newTipsIcon.setImageResource(R.drawable.icon_new);
				} else {
					hd.newTipsIcon.setVisibility(View.GONE);
				}
			} 
			// Re-enabled on every bind, just as the visibility set above undoes a GONE left by an
			// earlier bind that had no job.
			convertView.setEnabled(true);
			convertView.setOnClickListener(this);
		} else {
			// Rows without a job are hidden, and the view is still returned so it can be reused.
			convertView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		JobViewHolder hd = (JobViewHolder)v.getTag();
		if (hd != null) {
			switch (v.getId()) {
				// Navigation happens only when the clicked view's id is R.id.root; any other id
				// falls through and nothing opens.
				case R.id.root:
					Intent jobDetailIntent = new Intent(activity, JobDetailActivity2.class);
					jobDetailIntent.putExtra("job_id", hd.jobId);
					jobDetailIntent.putExtra("share_title", hd.shareTitle);
					jobDetailIntent.putExtra("share_desc", hd.shareContent);
					jobDetailIntent.putExtra("share_image_url", hd.shareImageUrl);
					jobDetailIntent.putExtra("share_url",hd.shareUrl);
					activity.startActivity(jobDetailIntent);
					break;
			}
		}
	}
}

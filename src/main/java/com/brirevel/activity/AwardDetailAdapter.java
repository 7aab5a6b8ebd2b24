/*
 * Feeds an award list view from the job list in the activity's topicInfo, binding each job's
 * company name, head count and reward into a reused row. The adapter keeps no data of its own.
 * Every call reads activity.topicInfo afresh, so the list has zero rows until topicInfo is set,
 * and the activity must notify the adapter after replacing it.
 */
package com.brirevel.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.TopicJobEntity.TopicJob;

/*
 * Award job list adapter
 */
final class AwardDetailAdapter extends BaseAdapter {

	private final AwardDetailActivity activity;

	@Override
	public final int getCount() {

		// Rows exist only once topicInfo is set, and jobList is then expected to be non-null.
		if (activity.topicInfo != null) {
			return activity.topicInfo.jobList.size();
		}

		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return getJob(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	private TopicJob getJob(int position) {

		if (activity.topicInfo != null) {
			return (TopicJob) activity.topicInfo.jobList.get(position);
		}

		return null;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		AwardViewHolder holder = null;

		// A row is inflated once and then recycled, and the holder stored in its tag saves
		// repeated findViewById calls.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.view_award_list_item, null);
			holder = new AwardViewHolder();
			holder.companyNameView = (TextView) view.findViewById(R.id.com_name);
			holder.headCountView = (TextView) view.findViewById(R.id.head_count);
			holder.awardView = (TextView) view.findViewById(R.id.award);
			view.setTag(holder);
		} else {
			holder = (AwardViewHolder) view.getTag();
		}

		TopicJob job = getJob(position);
		if (job != null) {
			holder.companyNameView.setText(job.companyName);
			holder.headCountView.setText(job.needCount);
			holder.awardView.setText(job.reward);
		}

		return view;
	}

	AwardDetailAdapter(AwardDetailActivity activity) {
		this.activity = activity;
	}
}

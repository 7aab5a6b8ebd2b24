/*
 * Binds the activity's special job topics to rows that each show one logo image. getView reuses a
 * SpecialJobHolder from the row's tag, stores the topic's id, type and title in it, and loads the
 * logo. onClick reads the holder back from the clicked row and opens JobSpecialActivityV2 for that
 * topic.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirevel.R;
import com.brirevel.entity.TopicListEntity;

final class SpecialJobAdapter extends BaseAdapter implements
		View.OnClickListener {
	final HomeActivity3 activity;

	SpecialJobAdapter(HomeActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public final Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public final int getCount() {
		// A null topicList gives a count of zero, so the list never asks for views. This matters
		// because getTopic reads topicList directly.
		if (this.activity.topicList != null) {
			return this.activity.topicList.specialJobTopics.size();
		}

		return 0;
	}

	private TopicListEntity.TopicSummary getTopic(int position) {
		if (position < this.activity.topicList.specialJobTopics.size()) {
			return ((TopicListEntity.TopicSummary) this.activity.topicList.specialJobTopics
					.get(position));
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		SpecialJobHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.view_high_level_jobs_item, parent, false);
			holder = new SpecialJobHolder(this);
			holder.logoView = ((ImageView) convertView
					.findViewById(R.id.logo));
			convertView.setTag(holder);
		} else {
			holder = (SpecialJobHolder) convertView.getTag();
		}

		TopicListEntity.TopicSummary topic = getTopic(position);
		if (topic != null) {
			convertView.setVisibility(View.VISIBLE);

			convertView.setOnClickListener(this);
			holder.topicId = topic.id;
			holder.topicType = topic.type;

			holder.title = topic.title;

			this.activity.loadImage(holder.logoView,
					topic.fgPic, null);
		} else {
			// A position without a topic hides its row with GONE instead of binding it.
			convertView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public final void onClick(View view) {
		SpecialJobHolder holder = (SpecialJobHolder) view.getTag();
		if (holder != null) {
            Intent intent = new Intent(activity, JobSpecialActivityV2.class);
			intent.putExtra("id", (int) holder.topicId);
			intent.putExtra("type", holder.topicType);
			intent.putExtra("channel_id", 1);
			// The title here comes from the holder, copied from the topic when the row was bound,
			// not from a TextView.
			intent.putExtra("title", holder.title);
			this.activity.startActivity(intent);
		}
	}

}

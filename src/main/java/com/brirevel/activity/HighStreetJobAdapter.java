/*
 * Binds the activity's normal job topics into cards, each showing a topic's title and deal text on
 * a background color taken from the topic. getView builds or reuses a HighStreetJobHolder kept in
 * the row's tag, stores the topic's id and type in it, and makes this adapter the row's click
 * listener. onClick reads the holder back from the tag and opens JobSpecialActivityV2 for that
 * topic.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.TopicListEntity;

final class HighStreetJobAdapter extends BaseAdapter implements
		View.OnClickListener {
	final HomeActivity3 activity;

	HighStreetJobAdapter(HomeActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public final Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public final int getCount() {
		int count = 0;
		if (this.activity.topicList != null) {
			count = this.activity.topicList.normalJobTopics.size();
			// An odd count is rounded up to even. For example, 5 topics give 6 cells, and the last
			// cell gets no topic and shows as a placeholder.
			if (count % 2 != 0)
				count++;
		}
		return count;
	}

	/**
	 * Returns null for the padding cell past the end of normalJobTopics, or when no topic list is
	 * loaded.
	 */
	private TopicListEntity.TopicSummary getTopic(int position) {
		if ((this.activity.topicList != null)
				&& (position < this.activity.topicList.normalJobTopics.size()))
			return ((TopicListEntity.TopicSummary) this.activity.topicList.normalJobTopics
					.get(position));

		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		HighStreetJobHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.view_home_tab_high_streat_job, parent,
					false);
			holder = new HighStreetJobHolder(this);
			holder.contentView = convertView
					.findViewById(R.id.content);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.title));
			holder.descView = ((TextView) convertView
					.findViewById(R.id.desc));
			holder.contentContainer = convertView
					.findViewById(R.id.content_container);
			convertView.setTag(holder);
		} else {
			holder = (HighStreetJobHolder) convertView.getTag();
		}

		TopicListEntity.TopicSummary topic = getTopic(position);

		if (topic != null) {
			holder.contentView.setBackgroundColor(AppUtils
					.parseColorSafe(
							topic.bgColor,
							this.activity.getResources().getColor(
									R.color.highlight_text)));

			convertView.setOnClickListener(this);
			holder.contentContainer.setVisibility(View.VISIBLE);
			holder.topicId = topic.id;
			holder.topicType = topic.type;
			holder.titleView.setText(topic.title);
			holder.descView.setText(topic.deal);

		} else {
			// A recycled view may still carry a listener and old holder ids, so the placeholder
			// drops its listener. INVISIBLE keeps the cell's space so the grid stays aligned.
			convertView.setOnClickListener(null);
			holder.contentContainer.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public final void onClick(View view) {
		HighStreetJobHolder holder = (HighStreetJobHolder) view.getTag();
		if (holder != null) {
            Intent intent = new Intent(activity, JobSpecialActivityV2.class);
			// The long topic id is narrowed to int for the extra, and channel_id is fixed at 1.
			intent.putExtra("id", (int) holder.topicId);
			intent.putExtra("type", holder.topicType);
			intent.putExtra("channel_id", 1);
			// The title comes from the TextView; put as a String, as JobSpecialActivityV2 reads it.
			intent.putExtra("title", holder.titleView.getText().toString());
			this.activity.startActivity(intent);
		}
	}

}

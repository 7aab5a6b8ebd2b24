/*
 * Reads friendList.mList from the activity on every call instead of keeping a copy. Rows reuse the
 * recommendation-progress layout with its lock icon hidden, and the type field shows the phone
 * number.
 */
package com.brirevel.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.MyRecFriListEntity;

/**
 * Rows of RecFriendListActivity (activity.friendList.mList): the friend's name, the job last
 * recommended and its current step.
 */
final class RecFriendAdapter extends BaseAdapter {
	final RecFriendListActivity activity;

	RecFriendAdapter(RecFriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.friendList.mList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.friendList.mList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_rec_progress_list_item, parent, false);
			// The lock is hidden only at inflation. No bind shows it again, so recycled rows keep
			// it hidden.
			convertView.findViewById(R.id.lock).setVisibility(View.GONE);
		}
		// The title and step text both come from the friend's latestRecJob; the name and number
		// come from the friend itself.
		MyRecFriListEntity.RecFriendInfo friend = (MyRecFriListEntity.RecFriendInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(friend.name);
		((TextView) convertView.findViewById(R.id.type)).setText(friend.phoneNum);
		((TextView) convertView.findViewById(R.id.title)).setText(friend.latestRecJob.title);
		((TextView) convertView.findViewById(R.id.tips)).setText(friend.latestRecJob.currentName);
		return convertView;
	}
}

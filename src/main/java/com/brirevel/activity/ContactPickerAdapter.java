/*
 * Lists the screen's recFriends, reading the activity's list on each call, and serves as the click
 * listener for every row it builds. getView stores the bound friend as the row's tag. onClick
 * reads the friend from the tapped view rather than from a position, then ends the activity with
 * RESULT_OK and an Intent of six extras.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.MyRecFriListEntity;

/**
 * Friends recommended before (activity.recFriends), on the second tab of MyFriendsListActivity2.
 * Tapping one returns it to the form with the same extras as a picked contact.
 */
final class ContactPickerAdapter extends BaseAdapter implements View.OnClickListener {
	final MyFriendsListActivity2 activity;

	ContactPickerAdapter(MyFriendsListActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.recFriends.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.recFriends.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets its group title and check box hidden and the listener
		// set. Recycled rows keep those settings, so binding never repeats them.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_contact_item, parent, false);
			convertView.findViewById(R.id.group_title).setVisibility(View.GONE);
			convertView.findViewById(R.id.check).setVisibility(View.GONE);
			convertView.setOnClickListener(this);
		}
		MyRecFriListEntity.RecFriendInfo friend = (MyRecFriListEntity.RecFriendInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(friend.name);
		((TextView) convertView.findViewById(R.id.contact_number)).setText(friend.phoneNum);
		// The tag is replaced on every bind, so a tapped recycled row reports the friend it shows
		// now, not the one it showed before.
		convertView.setTag(friend);
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		MyRecFriListEntity.RecFriendInfo friend = (MyRecFriListEntity.RecFriendInfo) v.getTag();
		Intent result = new Intent();
		// The extras use the picked-contact keys: the company goes under origName, the city under
		// title and the QQ field under im.
		result.putExtra("name", friend.name);
		result.putExtra("number", friend.phoneNum);
		result.putExtra("origName", friend.companyName);
		result.putExtra("title", friend.city);
		result.putExtra("email", friend.email);
		result.putExtra("im", friend.qq);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}

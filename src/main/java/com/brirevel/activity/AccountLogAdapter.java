/*
 * Feeds a list from MyAccountActivity's accountEntity.mList. It keeps no copy and reads that field
 * again on every call, so the count and rows always match whatever entity the screen holds at that
 * moment.
 */
package com.brirevel.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.entity.MyAccountEntity;

/**
 * Rows of the bonus account's log (activity.accountEntity.mList): the entry and its time.
 */
final class AccountLogAdapter extends BaseAdapter {
	final MyAccountActivity activity;

	AccountLogAdapter(MyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.accountEntity.mList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.accountEntity.mList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated from the platform's two-line layout only when there is none to reuse.
		// Both text views are set on every bind, so a recycled row never shows an earlier entry.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MyAccountEntity.AccountLog log = (MyAccountEntity.AccountLog) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(log.msg);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(log.logTime);
		return convertView;
	}
}

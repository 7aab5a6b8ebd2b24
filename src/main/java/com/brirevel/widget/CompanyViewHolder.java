/*
 * Keeps one company grid cell's views and topic id and type, stored as the cell's tag so
 * CompanyGridAdapter.onClick can read them.
 */
package com.brirevel.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class CompanyViewHolder {
	public long topicId;
	public int topicType;
	public TextView nameView;
	public ImageView logoView;
	final CompanyGridAdapter owner;

	CompanyViewHolder(CompanyGridAdapter adapter) {
		this.owner = adapter;
		this.topicId = 0;
		this.topicType = 0;
		this.nameView = null;
		this.logoView = null;
	}
}

/*
 * View holder kept in a SpecialJobAdapter row's tag. It holds the logo view and the bound topic's
 * id, type and title.
 */
package com.brirevel.activity;

import android.widget.ImageView;

final class SpecialJobHolder {
    final SpecialJobAdapter adapter;
	public long topicId;
	public int topicType;
	public String title;
	public ImageView logoView;

	SpecialJobHolder(SpecialJobAdapter adapter)
	{
		this.adapter = adapter;
		this.topicId = 0L;
		this.topicType = 0;
		this.title = "";
		this.logoView = null;
	}

}

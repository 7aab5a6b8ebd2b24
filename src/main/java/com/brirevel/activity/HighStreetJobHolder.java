/*
 * View holder kept in a HighStreetJobAdapter row's tag. It holds the row's child views, found once
 * on inflation, and the bound topic's id and type for onClick.
 */
package com.brirevel.activity;

import android.view.View;
import android.widget.TextView;

final class HighStreetJobHolder {
    final HighStreetJobAdapter adapter;
	public long topicId;
	public int topicType;
	public View contentView;
	public TextView titleView;
	public TextView descView;
	public View contentContainer;

	HighStreetJobHolder(HighStreetJobAdapter adapter)
	{
        this.adapter = adapter;
		this.topicId = 0L;
		this.topicType = 0;
		this.contentView = null;
		this.titleView = null;
		this.descView = null;
		this.contentContainer = null;
	}
	
}

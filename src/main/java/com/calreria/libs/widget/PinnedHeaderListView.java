package com.calreria.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for a PinnedHeaderAdapter, whose rows show their section header themselves.
 */
public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the row at the top of the list.
	 */
	public void scrollToPosition(int position) {
		setSelection(position);
	}

	/**
	 * Redraws the list after a scroll, so the rows' section headers follow.
	 */
	public void refreshHeader() {
		invalidate();
	}
}

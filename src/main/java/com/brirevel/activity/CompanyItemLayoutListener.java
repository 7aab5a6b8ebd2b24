/*
 * A global-layout callback that CompanyViewHolder registers for each bound grid item. It reads the
 * holder's position and itemView each time it fires, so it always works on whatever the holder was
 * last bound to.
 */
package com.brirevel.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

final class CompanyItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final CompanyViewHolder holder;
	
	CompanyItemLayoutListener(CompanyViewHolder holder) {
		super();
		this.holder = holder;
	}
	
	@Override
	public final void onGlobalLayout() {
		// An item at an odd position shares a row with the previous one; give both the taller height.
		int lastPosition = holder.position - 1;
		// Only odd positions go on, such as 1, 3 and 5; position 0 and even positions return at
		// once.
		if (holder.position <= 0 || holder.position % 2 != 1) {
			return;
		}
		
		int myHeight = holder.itemView.getHeight();
		// getChildAt takes a child index of the grid and returns null when no child sits there, in
		// which case nothing changes. Example: item 3 at 180 px next to a 150 px child 2 sets
		// child 2 to 180 px.
		View lastView = holder.adapter.activity.gridView.getChildAt(lastPosition);
		if (lastView != null) {
			int lastHeight = lastView.getHeight();
			if (myHeight > lastHeight) {
				lastView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, myHeight));
			} else if (myHeight < lastHeight) {
				holder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, lastHeight));
			}
		}
	}

}

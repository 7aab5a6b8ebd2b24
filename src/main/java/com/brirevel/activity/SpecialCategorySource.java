/*
 * Adapts JobSpecialActivityV2's channel list to CategoryDataSource by reading
 * activity.categoryData.mList on every call, so the pager sees whatever list the activity holds at
 * that moment; a position outside the list gives null rather than an exception.
 */
package com.brirevel.activity;

import com.brirevel.adapter.CategoryDataSource;
import com.brirevel.entity.CategoryData;

/**
 * Serves JobSpecialActivityV2's channels (categoryData) to its pager.
 */
final class SpecialCategorySource implements CategoryDataSource {
	final JobSpecialActivityV2 activity;

	SpecialCategorySource(JobSpecialActivityV2 activity) {
		this.activity = activity;
	}

	@Override
	public final CategoryData.CData getCategory(int position) {
		return position >= 0 && position < getCount()
				? (CategoryData.CData) activity.categoryData.mList.get(position) : null;
	}

	@Override
	public final int getCount() {
		return activity.categoryData.mList.size();
	}
}

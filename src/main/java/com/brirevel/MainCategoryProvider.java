/*
 * Gives the pager MainActivity's categories by index, reading activity.categoryData on every call
 * so results follow the current list.
 */
package com.brirevel;

import com.brirevel.adapter.CategoryDataSource;
import com.brirevel.entity.CategoryData;

final class MainCategoryProvider implements CategoryDataSource {

	
	final MainActivity activity;
	
	
	MainCategoryProvider(final MainActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final CategoryData.CData getCategory(int position) {
		if(null != activity.categoryData) {
			// Out-of-range positions give null. With three categories, positions -1 and 3 both
			// return null.
			if(activity.categoryData.mList.size() > position && position >= 0) {
		        return (CategoryData.CData)activity.categoryData.mList.get(position);
			}
		}
		return null;
	}

	
	@Override
	public final int getCount() {
		return null == activity.categoryData ? 0 : activity.categoryData.mList.size();
	}

}

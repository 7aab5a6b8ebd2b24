/*
 * Builds one TopicDetailFragment per category page, passing the id, type and name from
 * CategoryDataSource as arguments, and caches each one in a SparseArray by position. refreshPage
 * and sendEvent reach only cached fragments. releaseFragments releases them all and drops the data
 * source.
 */
package com.brirevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.brirevel.app.AppMessage;
import com.brirevel.entity.CategoryData;
import com.brirevel.widget.TopicDetailFragment;

public final class CategoryPagerAdapter extends FragmentStatePagerAdapter {

	
	private SparseArray fragments = null;
	private Context context = null;
	private CategoryDataSource dataSource = null;
	
	
	public CategoryPagerAdapter(FragmentManager fm, Context context, CategoryDataSource source) {
		super(fm);
		this.context = context;
		this.fragments = new SparseArray();
		dataSource = source;
	}

	
	@Override
	public final Fragment getItem(int position) {
		if(null != fragments && null != context && null != dataSource) {
			TopicDetailFragment fr = (TopicDetailFragment)fragments.get(position, null);
			CategoryData.CData category = dataSource.getCategory(position);
			// A cached fragment is reused only while it still matches the category at its
			// position. For example, if position 2 now holds id 7 but the cached fragment was
			// built for id 5, a new fragment replaces it. When there is no category, the cached
			// fragment or null is returned.
			if(null != category && (null == fr || !fr.matches(category.id, category.type))) {
				final Bundle bundle = new Bundle();
				bundle.putLong("id", category.id);
				bundle.putInt("type", category.type);
				bundle.putString("ch_name", category.name);
				fr = new TopicDetailFragment();
				fr.setArguments(bundle);
				if(position == 0) { // 第一个Fragment首次刷新
					fr.markPendingRefresh();
				}
				fragments.put(position, fr);
			}
			return fr;
		} else {
			return null;
		}
	}
    
	@Override
	public final int getItemPosition(Object object) {
		// Makes the pager treat every page as changed after notifyDataSetChanged, so each page is
		// requested again through getItem.
		return POSITION_NONE;
	}
	
	public final void refreshPage(int position) {
		TopicDetailFragment fr = (TopicDetailFragment)fragments.get(position, null);
		if(null != fr) {
			fr.refresh();
		}
	}
	
	public final void sendEvent(int position, AppMessage event) {
		TopicDetailFragment fr = (TopicDetailFragment)fragments.get(position, null);
		if(null != fr) {
			fr.sendEvent(event);
		}
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
		CategoryData.CData category = null == dataSource ? null : dataSource.getCategory(position);
		return null == category ? "" : category.name;
	}
	
	@Override
	public final int getCount() {
		return null == dataSource ? 0 : dataSource.getCount();
	}
	
	public final void releaseFragments() {
		for(int i=0;i<fragments.size();i++) {
			TopicDetailFragment fr = (TopicDetailFragment)fragments.valueAt(i);
			if(null != fr) {
				fr.release();
			}
		}
		// After this, getItem returns null and getCount returns 0.
		fragments.clear();
		fragments = null;
		context = null;
		dataSource = null;
	}
}

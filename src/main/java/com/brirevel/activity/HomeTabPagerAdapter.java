/*
 * Supplies company-topic pages to a ViewPager as ExcellentCompanyFragment instances, up to the
 * activity's company page count. Each fragment gets its position, channel id 1 and the
 * companyTopics list in its arguments. Fragments are cached by position until the pager destroys
 * them.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brirevel.widget.ExcellentCompanyFragment;

import java.util.ArrayList;

public final class HomeTabPagerAdapter extends FragmentPagerAdapter {


    final HomeActivity3 activity;
	private SparseArray fragmentCache = null;

	public HomeTabPagerAdapter(HomeActivity3 activity,
			FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
		this.fragmentCache = new SparseArray();
	}

	@Override
	public final Fragment getItem(int position) {
		ExcellentCompanyFragment fragment = (ExcellentCompanyFragment) this.fragmentCache
				.get(position);
		if (fragment == null) {
			fragment = new ExcellentCompanyFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putInt("channelId", 1);
			// The cast requires companyTopics to be an ArrayList at run time. Every page receives
			// the full list.
			bundle.putSerializable("data",
					(ArrayList)this.activity.topicList.companyTopics);
			fragment.setArguments(bundle);
			this.fragmentCache.put(position, fragment);
		}

		return fragment;
	}

	@Override
	public final int getCount() {
		return this.activity.getCompanyPageCount();
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		super.destroyItem(container, position, object);
		// Removing the cache entry means the next getItem for this position builds a fresh
		// fragment with current data.
		this.fragmentCache.remove(position);
	}

	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

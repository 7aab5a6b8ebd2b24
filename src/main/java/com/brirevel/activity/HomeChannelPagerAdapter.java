/*
 * Feeds HomeActivity2's pager a single HomeTabFragment page for channel 1, because getCount
 * returns 1 and getItemId returns 1 for any position. Fragments are cached by position. A fragment
 * is rebuilt with position and channelId arguments when it is missing or no longer on that
 * channel. getItemPosition tells the pager to drop a fragment whose channel no longer matches, and
 * refreshFragment asks the cached fragment at a position to reload.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.brirevel.widget.HomeTabFragment;

public final class HomeChannelPagerAdapter extends FragmentPagerAdapter {
	
	final HomeActivity2 activity;
	private SparseArray fragmentCache = null;
	public HomeChannelPagerAdapter(HomeActivity2 activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		fragmentCache = new SparseArray();
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public final int getCount() {
		return 1;
	}
	
	public final long getItemId(int position) {
		return 1;
	}

	@Override
	public final Fragment getItem(int position) {
		HomeTabFragment home = (HomeTabFragment) fragmentCache.get(position);
		// The channel id comes from getItemId, narrowed to int.
		int channelId = (int) getItemId(position);
		
		if (home == null || !home.isChannel(channelId)) {
			home = new HomeTabFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			args.putInt("channelId", channelId);
			home.setArguments(args);
			fragmentCache.put(position, home);
		}
		return home;
	}
	
	@Override
	public final int getItemPosition(Object object) {
		HomeTabFragment f = (HomeTabFragment)object;
		if (f != null) {
			int channelId = (int)getItemId(f.getPosition());
			// With getItemId fixed at 1, the zero test never matches, so only isChannel decides.
			if (channelId == 0 || !f.isChannel(channelId)) {
				return POSITION_NONE;
			}
			else {
				return super.getItemPosition(object);
			}
			
		}
		else {
			return super.getItemPosition(object);
		}
	}
	
	public final void refreshFragment(int position) {
		// Does nothing when no fragment has been cached at that position.
		HomeTabFragment f = (HomeTabFragment)fragmentCache.get(position, null);
		if (f != null) {
			f.scheduleLoad();
		}
	}

}

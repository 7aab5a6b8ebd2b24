/*
 * Builds HomeActivity's topic pages, one JobOverviewFragment per entry in
 * activity.topicEntity.topicList, passing the Topic and position as arguments. A fragment found in
 * fragmentCache for that position is reused only while it still shows the same topic id.
 * getItemPosition compares each live fragment's topic with the activity's current topic at its
 * position. It returns POSITION_NONE on a mismatch or a missing topic, so the pager recreates that
 * page after a data change.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.brirevel.entity.TopicEntity.Topic;
import com.brirevel.widget.JobOverviewFragment;

final class HomeTopicPagerAdapter extends FragmentStatePagerAdapter {
	
	final HomeActivity activity;
	private SparseArray fragmentCache = null;
	public HomeTopicPagerAdapter(HomeActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		fragmentCache = new SparseArray();
	}

	@Override
	public final Fragment getItem(int position) {
		Fragment fragment = null;
		Topic t = activity.getTopic(position);
		// Returns null when the activity has no topic for this position.
		if (t != null) {
			fragment = (JobOverviewFragment) fragmentCache.get(position, null);
			if (fragment == null || !((JobOverviewFragment)fragment).isTopic(t.topicId)) {
				fragment = new JobOverviewFragment();
				Bundle args = new Bundle();
				args.putSerializable("data", t);
				args.putInt("position", position);
				fragment.setArguments(args);
			}
			
		}
		return fragment;
	}

	@Override
	public final int getCount() {
		// Zero until topicEntity is loaded.
		return (activity.topicEntity == null) ? 0 : activity.topicEntity.topicList.size();
	}
	
	@Override
	public final int getItemPosition(Object object) {
		JobOverviewFragment f = (JobOverviewFragment)object;
		if (f != null) {
			Topic t = activity.getTopic(f.getPosition());
			if (t != null) {
				if (!f.isTopic(t.topicId)) {
					return POSITION_NONE;
				}
				else {
					return super.getItemPosition(object);
				}
			}
			else {
				return POSITION_NONE;
			}
		}
		else {
			return super.getItemPosition(object);
		}
	}

}

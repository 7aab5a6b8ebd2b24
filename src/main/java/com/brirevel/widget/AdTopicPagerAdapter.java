/*
 * Feeds a ViewPager with one page per ad topic of the host HomeTabFragment, taking the count from
 * fragment.data and each page view from the fragment's entryCache by position. A position with no
 * cached view gets a placeholder TextView instead. Pages are added to the container when created
 * and removed from it when destroyed.
 */
package com.brirevel.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class AdTopicPagerAdapter extends PagerAdapter {

    final HomeTabFragment fragment;

    AdTopicPagerAdapter(HomeTabFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public int getCount() {
        // With no data loaded yet the pager has no pages.
        if (fragment.data == null)
            return 0;
        return fragment.data.adTopics.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        com.umeng.socialize.utils.i.e();
        View v = (View) fragment.entryCache.get(pos);
        if (v == null) {
            v = new TextView(fragment.getActivity());
            ((TextView)v).setText("BSBSSSBSBSBSBSBSBSBSB");
        }
        // The returned view is also the page key, which isViewFromObject matches by identity.
        container.addView(v);
        return v;
    }
    @Override
    public void destroyItem(View container, int pos, Object view) {
        ((ViewPager) container).removeView((View) view);
    }
}

/*
 * Shows a topic's categories as tabs over a ViewPager, titled with the intent's "title" extra
 * followed by "专场". onCreate wires the pager, its CategoryPagerAdapter and the tab strip, then
 * calls sendTimeoutMessage, which shows cached categories at once or a loading placeholder before
 * passing the delay to the base class. handleEvent sends GetChannelListReq, and onSuccess and
 * onServerResponse both feed applyCategoryData, which drops the placeholder and refreshes
 * categoryData, the adapter and the tabs. Errors go into the placeholder while it exists,
 * otherwise into a toast.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreria.libs.widget.PagerSlidingTabStrip;
import com.brirevel.BaseActivity2;
import com.brirevel.R;
import com.brirevel.adapter.CategoryPagerAdapter;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetChannelListReq;
import com.brirevel.net.ApiClient;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.CategoryData;

public class JobSpecialActivityV2 extends BaseActivity2 implements OnPageChangeListener {
	protected String title = "专场";
	
	CategoryData categoryData = null;
	private LinearLayout rootLayout = null;
	/**
	 * Loading placeholder, non-null only from sendTimeoutMessage finding no usable cache until the
	 * first applyCategoryData; showErrorMessage checks it to choose between placeholder text and a
	 * toast.
	 */
	private View emptyView = null;
	
	private ViewPager pager;
	private CategoryPagerAdapter adapter;
	private PagerSlidingTabStrip tabStrip;
	
	protected int topicType = 0;
	protected int topicId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_special_v2);
		setLeftIcon(R.drawable.menu_back);
		
		categoryData = new CategoryData();
		
		final Intent intent = getIntent();
		topicType = intent.getIntExtra("type", topicType);
        topicId = intent.getIntExtra("id", topicId);
        // The intent title is put in front, so a "title" extra of "Java" gives "Java专场".
        title = intent.getStringExtra("title") + title;
		setTitleText(title);
        
        rootLayout = (LinearLayout) findViewById(R.id.root);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to ten pages on each side of the current one alive instead of recreating them
		// on each swipe.
		pager.setOffscreenPageLimit(10);
        adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this, new SpecialCategorySource(this));
        pager.setAdapter(adapter);
        
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
        tabStrip.setTextColor(getResources().getColor(R.color.white));
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorHeight(AppUtils.dpToPx(3.0f));
        tabStrip.setOnPageChangeListener(this);
        
        // The delay of 5 is used only when no cached categories exist; with a non-empty cache the
        // override raises it to 100.
        sendTimeoutMessage("", 5);
	}
	
	@Override
	public void onResponse(BaseResponse resp) {
		final CategoryData data = (CategoryData) resp;
		if (data != null) {
			data.saveCacheData();
		}

		super.onResponse(data);
	}
	
	@Override
	public void sendTimeoutMessage(String msg, long delay) {
		// Show cached categories right away, otherwise a loading placeholder
		final CategoryData cache = (CategoryData) categoryData.getCacheData();
		if (cache != null && cache.mList.size() > 0) {
			applyCategoryData(cache);
			delay = 100;
		} else {
			// Inflated without attaching, then inserted at index 0 so it becomes the first child
			// of the root layout.
			emptyView = LayoutInflater.from(this).inflate(R.layout.view_widget_default_empty_view, rootLayout, false);
			final TextView emptyTv = (TextView) emptyView.findViewById(R.id.empty_msg);
			emptyTv.setText(R.string.loading_tips);
			rootLayout.addView(emptyView, 0);
		}
		super.sendTimeoutMessage(msg, delay);
	}

	@Override
	public int handleEvent(Object... params) {
		return ApiClient.getInstance().send(new GetChannelListReq(this));
	}

	@Override
	public void onSuccess(BaseResponse resp) {
		final CategoryData cd = (CategoryData) resp;
		applyCategoryData(cd);
	}
	
	/**
	 * The server's reply goes through the same path as success, so the response must be a non-null
	 * CategoryData.
	 */
	@Override
	public void onServerResponse(BaseResponse resp) {
		final CategoryData cd = (CategoryData) resp;
		applyCategoryData(cd);
	}
	
	private void applyCategoryData(CategoryData cd) {
		// Removing and nulling the placeholder on the first apply means later calls skip this, and
		// later errors show as toasts.
		if (emptyView != null) {
			rootLayout.removeView(emptyView);
			emptyView = null;
		}
		
		categoryData.mHasMore = cd.mHasMore;
		categoryData.mAttachInfo = cd.mAttachInfo;
		// The list is cleared and refilled rather than replaced, so anything holding this same
		// list object sees the new entries; cd must be non-null here.
		categoryData.mList.clear();
		categoryData.mList.addAll(cd.mList);

		adapter.notifyDataSetChanged();
		
		tabStrip.notifyDataSetChanged();
		// Queues message 1100 on the base class handler 10 ms later, after the adapter and tabs
		// have been notified.
		handler.sendEmptyMessageDelayed(1100, 10);
	}

	@Override
	public void showErrorMessage(String msg, int code) {
		if (emptyView != null) {
			emptyView.findViewById(R.id.progressbar).setVisibility(View.GONE);
			final TextView emptyTv = (TextView) emptyView.findViewById(R.id.empty_msg);
			emptyTv.setText(msg);
		} else {
			showToast(msg);
		}
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View view) {
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onMessage(AppMessage message) {
	}

	@Override
	protected String getTitleBarTitle() {
		return title;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		// Each newly selected tab asks the adapter to refresh that page.
		adapter.refreshPage(position);
	}
}

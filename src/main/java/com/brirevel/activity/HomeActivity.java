/*
 * Shows a pager of topics with a page indicator, or an empty notice when there are none. Cached
 * topics are bound at once in sendTimeoutMessage, and the fresh list from TopicRequest is saved to
 * cache in onResponse before it is bound. Every bind copies into the single topicEntity that
 * getTopic and getTopicCount read. The page background comes from the stored URI at start and from
 * type 100007 messages carrying a URI string.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.calreria.libs.widget.PageIndicator;
import com.calreria.libs.widget.ViewPager;
import com.brirevel.BaseActivity2;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.TopicRequest;
import com.brirevel.entity.AppImageListEntity;
import com.brirevel.entity.TopicEntity;
import com.brirevel.entity.TopicEntity.Topic;
import com.brirevel.net.ApiClient;

public class HomeActivity extends BaseActivity2 implements View.OnClickListener,
		ImageLoadingListener {
	private ViewPager viewPager = null;
	private LinearLayout indicatorLayout = null;
	PageIndicator indicator = null;
	private HomeTopicPagerAdapter pagerAdapter = null;
	/**
	 * Kept as one instance. bindTopics replaces its list contents instead of swapping the object.
	 */
	TopicEntity topicEntity = new TopicEntity();
	private View rootView = null;
	private DisplayImageOptions imageOptions = null;
	private TextView emptyTipsView = null;

	// Returns the topic at the given position, or null when it is out of range.
	Topic getTopic(int position) {
		// Returns null for a negative or too-large position, or when there is no entity.
		return this.topicEntity != null && position >= 0
				&& position < this.topicEntity.topicList.size()
				? (Topic) this.topicEntity.topicList.get(position) : null;
	}

	@Override
	public final void onResponse(BaseResponse result) {
		TopicEntity topics = (TopicEntity) result;
		if (topics != null) {
			// Saves the reply to cache before the base class handles it, so the next launch can
			// bind it at once.
			topics.saveCacheData();
		}
		super.onResponse(topics);
	}

	@Override
	public final void onSuccess(BaseResponse result) {
		this.bindTopics((TopicEntity) result);
	}

	@Override
	public final void onServerResponse(BaseResponse result) {
		this.bindTopics((TopicEntity) result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(
				true).cacheOnDisk(true).build();

		this.initHomeLayout();
		this.rootView = this.findViewById(R.id.root);
		this.emptyTipsView = (TextView) this.findViewById(R.id.empty_tips);
		viewPager = (ViewPager) this.findViewById(R.id.content);
		indicatorLayout = (LinearLayout) this.findViewById(R.id.indicator);
		String storedBg = BrireVelApp.instance.getBackgroundUri();
		this.applyBackground(storedBg);
		indicator = new PageIndicator(indicatorLayout, getTopicCount());
		viewPager.setOnTabSelectedListener(new HomeTabListener(this));
		// Built after viewPager and indicator exist, because bindTopics needs them.
		// sendTimeoutMessage may bind cached data straight away.
		pagerAdapter = new HomeTopicPagerAdapter(this, this
				.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		this.sendTimeoutMessage("", 5);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These references are cleared, so bindTopics ignores replies that arrive after
		// destruction.
		this.viewPager = null;
		this.indicatorLayout = null;
		this.indicator = null;
		this.pagerAdapter = null;
	}

	@Override
	public final void sendTimeoutMessage(String msg, long delay) {
		TopicEntity cacheData = (TopicEntity) this.topicEntity
				.getCacheData();
		if (cacheData != null) {
			this.bindTopics(cacheData);
			// With cached data, the delay passed to the base becomes 100 whatever the caller gave.
			// For example, onCreate's 5 becomes 100.
			delay = 100L;
		}
		super.sendTimeoutMessage(msg, delay);
	}

	@Override
	public final int handleEvent(Object... args) {

		return ApiClient.getInstance().send(new TopicRequest(this));
	}

	private void bindTopics(TopicEntity topics) {
		// The null checks drop binds that arrive before setup or after onDestroy.
		if (topics != null && this.topicEntity != null
				&& this.pagerAdapter != null && this.indicator != null) {
			this.topicEntity.emptyNotice = topics.emptyNotice;
			this.topicEntity.topicList.clear();
			this.topicEntity.topicList.addAll(topics.topicList);
			// An empty list hides the pager and shows the server's empty notice instead.
			if (this.topicEntity.topicList.size() == 0) {
				viewPager.setVisibility(View.GONE);
				emptyTipsView.setText(this.topicEntity.emptyNotice);
				emptyTipsView.setVisibility(View.VISIBLE);
			} else {
				viewPager.setVisibility(View.VISIBLE);
				emptyTipsView.setVisibility(View.GONE);
			}
			this.pagerAdapter.notifyDataSetChanged();
			// The indicator's page count and current page are reset after every bind, so it
			// matches the new list size.
			this.indicator.setPageCount(this.getTopicCount());
			this.indicator.setCurrentPage(this.viewPager.getCurrentItem());
		}
	}

	@Override
	public final void showErrorMessage(String message, int errorCode) {
		this.showToast(message);
	}

	@Override
	public void onLeftButtonClick(View buttonView) {
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View buttonView) {
	}

	@Override
	public final void onMessage(AppMessage msg) {
		// Only messages with this page's session id and type 100007 are handled, and only a String
		// payload changes the background.
		if (msg != null && msg.sessionId.equals(this.pageEvent.sessionId)) {
			switch (msg.type) {
			case 100007:
				if (msg.payload instanceof String) {
					this.applyBackground(msg.payload.toString());
				}
				break;
			}
		}
	}

	@Override
	protected final String getTitleBarTitle() {

		return null;
	}

	@Override
	protected final AppMessage createDefaultEvent() {
		AppMessage event = new AppMessage();
		event.action = "CHANGE_BACKGROUP";
		event.type = 100007;
		// The timestamp makes each event's session id distinct.
		event.sessionId = "cg_" + System.currentTimeMillis();
		return event;
	}

	private int getTopicCount() {
		return this.topicEntity == null ? 0 : this.topicEntity.topicList.size();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, AwardDetailActivity.class);
		// Opens the award detail screen with a fixed period extra.
		intent.putExtra("period", "20140914");
		startActivity(intent);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	private void applyBackground(String bgUrl) {
		// An empty or missing URL leaves the background unchanged.
		if (this.rootView != null && !TextUtils.isEmpty(bgUrl)) {
			if (AppImageListEntity
					.getBigImageUri(
							"http://www.jobs.example/app/topic/background9.jpg").equals(bgUrl)) {
				this.rootView
						.setBackgroundResource(R.drawable.background_default);
				// The default background is kept as an empty stored URI rather than as its
				// address.
				BrireVelApp.instance.storeBackgroundUri("");
			} else {
				// loadImageSync blocks the calling thread until the image is loaded from memory,
				// disk or network.
				Bitmap bgImage = BrireVelApp.getImageLoader().loadImageSync(bgUrl,
						imageOptions);
				if (bgImage != null) {
					// setBackground exists only from API 16, so earlier versions use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						this.rootView.setBackgroundDrawable(new BitmapDrawable(
								this.getResources(), bgImage));
					} else {
						this.rootView.setBackground(new BitmapDrawable(this
								.getResources(), bgImage));
					}
					// The URI is stored only after the bitmap loaded. After a failed load, the
					// previous background and stored URI stay.
					BrireVelApp.instance.storeBackgroundUri(bgUrl);
				}
			}
		}
	}

}

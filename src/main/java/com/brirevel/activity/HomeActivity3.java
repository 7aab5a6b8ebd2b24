/*
 * Builds a pull-to-refresh home tab with five sections: a rotating banner, three theme tiles, a
 * high-salary grid, a category grid and a paged company strip. All sections share the topicList
 * field. onCreate wires the views and then calls sendTimeoutMessage, which shows any cached
 * TopicListEntity before the base class times the request made by handleEvent. onResponse stamps
 * each reply with topicList's identity and caches it, and onServerResponse and onSuccess pass it
 * to showTopics. showTopics refills each list of topicList, notifies that section's adapter and
 * shows or hides the section. A handler message advances the banner, starting three seconds after
 * banners first appear; onStop removes it and onRestart schedules it again.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.calreria.libs.widget.PageIndicator;
import com.brirevel.R;
import com.brirevel.BaseActivity2;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.TopicListRequest;
import com.brirevel.net.ApiClient;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.TopicListEntity;
import com.brirevel.entity.TopicListEntity.TopicSummary;
import com.brirevel.entity.TopicListEntity.TopicType;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.PullToRefreshScrollView;

public class HomeActivity3 extends BaseActivity2 implements View.OnClickListener, ImageLoadingListener, PullToRefreshListener {
    private DisplayImageOptions displayOptions = null;
    int screenWidth = 0;
    private PullToRefreshScrollView scrollView = null;
    private View colorfulCompanyView = null;
    private View advCompanyView = null;
    private ViewPager advPager = null;
    private HomeTabPagerAdapter advPagerAdapter = null;
    PageIndicator advIndicator = null;
    private View highLevelJobsView = null;
    private GridView highLevelGrid = null;
    private SpecialJobAdapter highLevelAdapter = null;
    private View highStreetView = null;
    private GridView highStreetGrid = null;
    private HighStreetJobAdapter highStreetAdapter = null;
    private View bannerLayout = null;
    private ViewPager bannerPager = null;
    private BannerPagerAdapter bannerAdapter = null;
    PageIndicator bannerIndicator = null;
    private View loadingView = null;
    /**
     * The identity set in onCreate is both the key for getCacheData and the value copied into each
     * reply before saving, so saved and loaded data line up.
     */
    TopicListEntity topicList = new TopicListEntity();
    private int requestId = -1;
    /**
     * Banner width over height, about 3.13, so a 1080-pixel-wide screen gives a banner roughly 345
     * pixels tall.
     */
    private float bannerRatio = (float)720/230;
    int bannerHeight = 0;

    @Override
    public final void onResponse(BaseResponse response) {
        TopicListEntity topics = (TopicListEntity) response;
        if (topics != null) {
        	// Without this copy the saved reply would lack the identity that sendTimeoutMessage
        	// reads the cache by.
        	topics.identity = topicList.identity;
            topics.saveCacheData();
        }
        super.onResponse(topics);
    }

    @Override
    public final void onSuccess(BaseResponse response) {
        showTopics((TopicListEntity) response);
    }

    @Override
    public final void onServerResponse(BaseResponse response) {
    	TopicListEntity resp = (TopicListEntity)response;
        // If it is null, showTopics falls back to the empty message.
        this.scrollView.onRefreshComplete(true);
        showTopics(resp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_home_tab_layout);
        setLeftIcon(-1);
        // Must come before sendTimeoutMessage at the end of onCreate, which reads the cache under
        // this identity.
        topicList.identity = "1";
        screenWidth = AppUtils.getScreenWidth();
        // The cast truncates the quotient, e.g. 720 / 3.13 gives 230.
        bannerHeight = (int)(screenWidth / bannerRatio);
        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // instead of four for ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        loadingView = this.findViewById(R.id.loading);
        
        scrollView = (PullToRefreshScrollView) this.findViewById(R.id.root);
        scrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
        scrollView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label), Mode.PULL_DOWN_TO_REFRESH);
        scrollView.setHeaderHeight(this.getTitleBarHeight());
        scrollView.refreshLabels();
        scrollView.setOnRefreshListener(this);
        bannerLayout = this.findViewById(R.id.banner_layout);
        ViewGroup.LayoutParams lps = bannerLayout.getLayoutParams();
        // Without existing params, new ones use the full screen width; otherwise only the height
        // is changed to the computed banner height.
        if (lps == null) {
        	lps = new ViewGroup.LayoutParams(screenWidth, bannerHeight);
        	bannerLayout.setLayoutParams(lps);
        } else {
        	lps.height = bannerHeight;
        }
        bannerPager = (ViewPager)this.findViewById(R.id.pager_banner);
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        // Starting in the middle of the int range leaves room to swipe far either way;
        // wrapBannerIndex maps the position to a banner, so with 3 banners 1073741823 gives 0.
        bannerPager.setCurrentItem(Integer.MAX_VALUE/2);
        // The page count given here is replaced in showTopics once banners arrive.
        bannerIndicator = new PageIndicator((LinearLayout)this.findViewById(R.id.indicator), this.getBannerCount());
        bannerPager.setOnPageChangeListener(new HomeBannerPageListener(this));
        
        colorfulCompanyView = this.findViewById(R.id.colorfull_company);
        ((TextView)(colorfulCompanyView.findViewById(R.id.title))).setText("主题馆");
        ((TextView)(colorfulCompanyView.findViewById(R.id.desc))).setText("火爆主题周周不同");
        
        highStreetView = this.findViewById(R.id.high_street_jobs);
        highStreetGrid = (GridView)highStreetView.findViewById(R.id.grid);
        highStreetAdapter = new HighStreetJobAdapter(this);
        highStreetGrid.setAdapter(highStreetAdapter);
        ((TextView)(highStreetView.findViewById(R.id.title))).setText("分类馆");
        ((TextView)(highStreetView.findViewById(R.id.desc))).setText("分类岗位快速检索");
        
        highLevelJobsView = this.findViewById(R.id.high_level_jobs);
        highLevelGrid = (GridView)highLevelJobsView.findViewById(R.id.grid);
        highLevelAdapter = new SpecialJobAdapter(this);
        highLevelGrid.setAdapter(highLevelAdapter);
        ((TextView)(highLevelJobsView.findViewById(R.id.title))).setText("高薪馆");
        ((TextView)(highLevelJobsView.findViewById(R.id.desc))).setText("年薪30万以上在此");
        
        advCompanyView = this.findViewById(R.id.adv_company);
        advPager = (ViewPager)advCompanyView.findViewById(R.id.pager);
        advPagerAdapter = new HomeTabPagerAdapter(this, this.getSupportFragmentManager());
        advPager.setAdapter(advPagerAdapter);
        advPager.setOffscreenPageLimit(5);
        // Companies are paged eight to a page, see getCompanyPageCount.
        advIndicator = new PageIndicator((LinearLayout)advCompanyView.findViewById(R.id.indicator), this.getCompanyPageCount());
        advPager.setOnPageChangeListener(new HomeIndicatorPageListener(this));
        
        ((TextView)(advCompanyView.findViewById(R.id.title))).setText("优企馆");
        ((TextView)(advCompanyView.findViewById(R.id.desc))).setText("绿色通道直通优企");
        // If cached topics exist they are shown at once and the interval is cut to 100.
        this.sendTimeoutMessage("", 5);
    }

    
    @Override
	protected void onStop() {
    	super.onStop();
    	// Removing the pending switch stops the banner from advancing while the screen is not
    	// visible.
    	if (this.handler != null) {
    		this.handler.removeMessages(MSG_BANNER_SWITCHER);
    	}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (this.handler != null) {
			// Schedules the next switch three seconds after returning, whether or not any banners
			// are shown.
			this.handler.sendEmptyMessageDelayed(MSG_BANNER_SWITCHER, 3000);
		}
	}

	final int getBannerCount() {
		// Returns 0 when the list or the entity is missing, which wrapBannerIndex relies on to
		// avoid dividing by zero.
		if (topicList == null || topicList.adTopics == null) {
			return 0;
		}
    	return topicList.adTopics.size();
    }
    
	/**
	 * Maps a pager position onto a real banner index: with 3 banners, 7 gives 1, and -1 gives -1 %
	 * 3 = -1, then -1 + 3 = 2; with no banners it returns 0.
	 */
	int wrapBannerIndex(int position) {
		//真实位置=position%size
		int index = 0;
		if(getBannerCount() <= 0) {
			index = 0;
		} else {
			index = position % getBannerCount();
			if(index < 0) {
				index = index + getBannerCount();
			}
		}
		return index;
	}
    
    final int getCompanyPageCount() {
    	if (topicList == null || topicList.companyTopics == null) {
    		return 0;
    	}
    	// Dividing by 8F keeps the fraction so ceil rounds up: 17 companies give 2.125, hence 3
    	// pages, 16 give 2, and 0 give 0.
    	return (int)Math.ceil(topicList.companyTopics.size() / 8F);
    }
    
    /**
     * Hides the spinner and shows the text but leaves loadingView's own visibility as it is.
     */
    private void showEmptyMessage(String errorMsg) {
    	if (loadingView != null) {
    		this.loadingView.findViewById(R.id.progressbar).setVisibility(View.GONE);
    		TextView msgTv = (TextView)loadingView.findViewById(R.id.empty_msg);
			msgTv.setText(errorMsg);
    	}
    }
    
	/**
	 * Skips null views and empty URLs; displayOptions is built in onCreate, so calls before that
	 * use null options.
	 */
	void loadImage(ImageView iv, String imageUrl, ImageLoadingListener listener) {
		if (iv != null && !TextUtils.isEmpty(imageUrl)) {
			BrireVelApp.getImageLoader().displayImage(imageUrl, iv, displayOptions, listener);
		}
	}
	
	/**
	 * 自动轮播
	 */
	static final int MSG_BANNER_SWITCHER = 0x5CA1;
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_BANNER_SWITCHER:
			if(bannerPager != null) {
				// Moves one page forward with animation; because the pager starts mid-range, this
				// can continue for a long time before reaching an end.
				int targetBannerPosition = bannerPager.getCurrentItem() + 1;
				bannerPager.setCurrentItem(targetBannerPosition, true);
			}
			break;
		}
		// The base handler still receives every message, including the banner switch.
		return super.handleMessage(msg);
	}
    @Override
    public final void sendTimeoutMessage(String tag, long interval) {
    	// When cached data exists, the screen fills at once before the network reply.
    	TopicListEntity cacheData = (TopicListEntity) topicList.getCacheData();
        if (cacheData != null) {
            showTopics(cacheData);
            interval = 100;
        }
        super.sendTimeoutMessage(tag, interval);
    }

    
    @Override
    public final int handleEvent(Object... params) {
    	// The loading spinner is shown only while the company list is empty, so a refresh over
    	// shown content keeps that content visible.
    	if (topicList.companyTopics.size() == 0) {
    		loadingView.setVisibility(View.VISIBLE);
    		this.loadingView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
    		TextView msgTv = (TextView)loadingView.findViewById(R.id.empty_msg);
			msgTv.setText(R.string.loading_tips);
    	}
        // Channel 1 is requested; the value ApiClient.send returns is both stored and handed back
        // to the caller.
        requestId = ApiClient.getInstance().send(new TopicListRequest(this, 1));
        return requestId;
    }
    
    /**
     * Refills every section from the reply: each shared list is cleared, the reply's list copied
     * in if present, the adapter notified, and the section shown only when the list has items; a
     * null reply only shows the empty message.
     */
    private void showTopics(TopicListEntity resp) {
    	if (resp != null) {
    		if (loadingView != null) {
    			loadingView.setVisibility(View.GONE);
    		}
    		//广告位(图片广告）
			topicList.adTopics.clear();
			// Clearing first means a reply without banners empties the banner instead of keeping
			// old ones.
			if (resp.adTopics != null) {
				topicList.adTopics.addAll(resp.adTopics);
			}
    		bannerAdapter.notifyDataSetChanged();
    		if(topicList.adTopics != null && topicList.adTopics.size() > 0) {
    			bannerLayout.setVisibility(View.VISIBLE);
    			// The hasMessages check keeps a second call, such as cached data followed by the
    			// server reply, from stacking a second timer.
    			if (!this.handler.hasMessages(MSG_BANNER_SWITCHER)) {
    				this.handler.sendEmptyMessageDelayed(MSG_BANNER_SWITCHER, 3000);
    			}
    		} else {
    			bannerLayout.setVisibility(View.GONE);
    		}
    		bannerIndicator.setPageCount(getBannerCount());
    		// The pager position is wrapped, since it is far larger than the banner count.
    		bannerIndicator.setCurrentPage(this.wrapBannerIndex(bannerPager.getCurrentItem()));
    		//行业广告三个： 大的在左边，上下两个小的
			topicList.industryTopics.clear();
			if (resp.industryTopics != null) {
				topicList.industryTopics.addAll(resp.industryTopics);
			}
    		if (topicList != null) {
    			if(topicList.industryTopics.size() > 0) {
    				colorfulCompanyView.setVisibility(View.VISIBLE);
    			} else {
    				colorfulCompanyView.setVisibility(View.GONE);
    			}
    			
    			// Only the first three topics get tiles: index 0 the big one, 1 the upper small
    			// one, 2 the lower small one; later indexes leave layoutRes at 0 and are skipped.
    			for(int index = 0; index < topicList.industryTopics.size(); index++) {
    				TopicSummary topic = (TopicSummary) topicList.industryTopics.get(index);
    				// A null entry still uses its slot, so a null at index 1 leaves the upper
    				// small tile as it was.
    				if(topic == null) {
    					continue;
    				}
    				int layoutRes = 0, iconRes = 0;
    				if(index == 0) {
    					layoutRes = R.id.big_color;
    					iconRes = R.id.big_color_info;
    				} else if (index == 1) {
    					layoutRes = R.id.small_top;
    					iconRes = R.id.small_top_info;
    				} else if (index == 2) {
    					layoutRes = R.id.small_bottom;
    					iconRes = R.id.small_bottom_info;
    				}
    				if(layoutRes > 0) {
	    				BannerInfo info = new BannerInfo(this);
	    				info.topicId = topic.id;
	    				info.type = topic.type;
	    				info.displayTitle = topic.title;
	    				info.url = topic.url;
	    				info.shareContent = topic.shareContent;
	    				info.shareUrl = topic.shareUrl;
	    				info.shareImageUrl = topic.shareImageUrl;
	    				info.shareTitle = topic.shareTitle;
    					View v = colorfulCompanyView.findViewById(layoutRes);
    					// The tag is what onClick reads to decide where the tile leads.
    					v.setTag(info);
    					v.setOnClickListener(this);
    					
    					//设置图片
    					ImageView iconIv = (ImageView)colorfulCompanyView.findViewById(iconRes);
    					this.loadImage(iconIv, topic.fgPic, null);
    				}
    			}
    		}
    		
    		//高薪岗位
			topicList.specialJobTopics.clear();
			if (resp.specialJobTopics != null) {
				topicList.specialJobTopics.addAll(resp.specialJobTopics);
			}
    		highLevelAdapter.notifyDataSetChanged();
    		if (topicList.specialJobTopics.size() > 0) {
    			highLevelJobsView.setVisibility(View.VISIBLE);
    		} else {
    			highLevelJobsView.setVisibility(View.GONE);
    		}
    		
    		
    		//优质企业（翻页）
			topicList.companyTopics.clear();
			if (resp.companyTopics != null) {
				topicList.companyTopics.addAll(resp.companyTopics);
			}
    		advPagerAdapter.notifyDataSetChanged();
    		if (topicList.companyTopics.size() > 0) {
    			advCompanyView.setVisibility(View.VISIBLE);
    		} else {
    			advCompanyView.setVisibility(View.GONE);
    		}
    		//刷新页码数据
    		advIndicator.setPageCount(getCompanyPageCount());
    		// No wrapping here, unlike the banner, since the company pager is used at its real
    		// positions.
    		advIndicator.setCurrentPage(advPager.getCurrentItem());
    		
    		//分类岗位
			topicList.normalJobTopics.clear();
			if (resp.normalJobTopics != null) {
				topicList.normalJobTopics.addAll(resp.normalJobTopics);
			}
    		highStreetAdapter.notifyDataSetChanged();
    		if (topicList.normalJobTopics.size() > 0) {
    			highStreetView.setVisibility(View.VISIBLE);
    		} else {
    			highStreetView.setVisibility(View.GONE);
    		}
    		
    		
    	} else {
    		showEmptyMessage("暂无数据！");
    	}
        
    }
    
    @Override
    public final void showErrorMessage(String errorMessage, final int errorCode) {
    	scrollView.onRefreshComplete(false);
    	// With no categorised jobs on screen the error goes into the loading area with a pull-down
    	// hint; otherwise a toast keeps the shown content in place.
    	if (topicList == null || topicList.normalJobTopics.size() == 0) {
    		showEmptyMessage(errorMessage+"请稍后下拉刷新.");
    	} else {
    		showToast(errorMessage);
    	}
    }

    @Override
    public void onLeftButtonClick(View btn) {}

    @Override
    public final void onTitleClick() {}

    @Override
    public void onRightButtonClick(final View view) {}

    @Override
    public final void onMessage(AppMessage msg) {}

    @Override
    protected final String getTitleBarTitle() {
        return "跳槽大师";
    }

    @Override
    public final void onRefresh() {
		// A refresh reissues the same first-page request; the argument is not read by handleEvent.
		handleEvent("");//从头开始刷
    }

    @Override
    public final void onLoadMore() {
    }

	@Override
	public final void onLoadingStarted(String imageUri, View view) {}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {}

	@Override
	public void onClick(View v) {
		// Only the theme tiles tagged in showTopics respond; other clicks do nothing.
		if(v.getTag() instanceof BannerInfo) {
			BannerInfo info = (BannerInfo)v.getTag();
			Intent intent = null;
			// Types are matched against TopicType ordinals; an unmatched type starts nothing.
			if (info.type == TopicType.ENUM_TOPIC_TYPE_COMPANY.ordinal()) {
				intent = new Intent(this, CompanySpecialActivity.class);
				// jtid and filter are added only for a positive jobId, which showTopics does not
				// set on the tiles.
				if (info.jobId > 0) {
					intent.putExtra("jtid", info.jobId);
					intent.putExtra("filter", true);
				}
			} else if (info.type == TopicType.ENUM_TOPIC_TYPE_COMPANY_LIST.ordinal()) {
				intent = new Intent(this, CompanyListActivity2.class);
			} else if (info.type == TopicType.ENUM_TOPIC_TYPE_URL.ordinal()) {
				intent = new Intent(this, EventActivity.class);
				intent.putExtra("url", info.url);
			} else if (info.type == TopicType.ENUM_TOPIC_TYPE_JOB_LIST.ordinal()) {
				intent = new Intent(this, JobListActivity.class);
			} 
			if(intent != null) {
				// Share extras go along only when a share URL is present.
				if(!TextUtils.isEmpty(info.shareUrl)) {
					intent.putExtra("share_title", info.shareTitle);
					intent.putExtra("share_desc", info.shareContent);
					intent.putExtra("share_image_url", info.shareImageUrl);
					intent.putExtra("share_url", info.shareUrl);
				}
				intent.putExtra("id", (int)info.topicId);
				intent.putExtra("type", info.type);
				// The channel is always 1 here, as in the request made by handleEvent.
				intent.putExtra("channel_id", 1);
				intent.putExtra("title", info.displayTitle);
				startActivity(intent);
			}
		}
		
	}
}

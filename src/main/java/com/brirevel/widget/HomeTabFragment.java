/*
 * Builds one channel's home tab. A pull-to-refresh scroll view holds an ad banner pager, an
 * industry block of up to three tiles, and grids of special jobs, companies and normal jobs, all
 * fed from the data field. Loading runs through the handler: loadCache posts any cached entity as
 * message 6802 and then 6800 to request the network. handleMessage treats 8881 as a result
 * carrying a TopicListEntity and 8882 to 8884 as failures. applyTopics copies each list into data,
 * shows or hides each section, and notifies the adapters. Tapping an industry tile opens an
 * activity chosen by the topic type.
 */
package com.brirevel.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.brirevel.R;
import com.brirevel.activity.CompanyListActivity;
import com.brirevel.activity.CompanySpecialActivity;
import com.brirevel.activity.EventActivity;
import com.brirevel.activity.JobSpecialActivity;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.TopicListRequest;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.TopicListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.util.BackgroundWorker;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.PullToRefreshScrollView;

public final class HomeTabFragment extends Fragment implements 
		Handler.Callback, View.OnClickListener,
		ImageLoadingListener, PullToRefreshListener {
	/**
	 * The channel id is also written into data.identity as text and sent with every topic request
	 * and tap intent.
	 */
	int channelId = -1;
	private int position = -1;
	private DisplayImageOptions displayOptions = null;
	
	private PullToRefreshScrollView refreshView = null;

	private View industryView = null;
	
	private View advCompanyView = null;
	private GridView advCompanyGrid = null;
	private CompanyTopicAdapter advCompanyAdapter = null;

	private View highLevelView = null;
	private GridView highLevelGrid = null;
	private SpecialJobAdapter highLevelAdapter = null;

	private View highStreetView = null;
	private GridView highStreetGrid = null;
	private JobTopicAdapter highStreetAdapter = null;
	
	private ViewPager bannerPager = null;
	private AdTopicPagerAdapter bannerAdapter = null;

	/**
	 * applyTopics refills these lists in place rather than replacing the object, so the adapters
	 * built with this fragment read the same instance.
	 */
	TopicListEntity data = new TopicListEntity();

	/**
	 * loaded turns true the first time loadCache passes its guard.
	 */
	private boolean loaded = false;
	protected boolean active = true;

	private int refreshRequestId = -1;
	/**
	 * Id of the latest request sent, compared with refreshRequestId when a request fails.
	 */
	private int requestId = -1;
	/**
	 * True from requestTopics until a success or failure message arrives.
	 */
	private boolean loading = false;

	/**
	 * Built with a callback only, so the handler uses the looper of the thread that constructs the
	 * fragment.
	 */
	Handler handler = new Handler(this);

	private View loadingView = null;
	private int screenWidth = 0;
	private ApiCallback listener = new TopicListCallback(this);
	SparseArray entryCache = new SparseArray();
	
	public HomeTabFragment() {
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		this.screenWidth = AppUtils.getScreenWidth();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		this.position = bundle.getInt("position", -1);
		this.channelId = bundle.getInt("channelId", -1);
		this.data.identity = "" + this.channelId;
		View view = inflater.inflate(R.layout.view_home_tab_layout, container, false);

		this.loadingView = view.findViewById(R.id.loading);
		this.refreshView = ((PullToRefreshScrollView)view.findViewById(R.id.root));
		this.refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		this.refreshView.setPullLabel( AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		
		this.refreshView.refreshLabels();
		this.refreshView.setOnRefreshListener(this);

		this.bannerPager = ((ViewPager)view.findViewById(R.id.pager_banner));
		this.bannerAdapter = new AdTopicPagerAdapter(this);
		this.bannerPager.setAdapter(this.bannerAdapter);

		this.industryView = view.findViewById(R.id.colorfull_company);
		
		this.highStreetView = view.findViewById(R.id.high_street_jobs);
		this.highStreetGrid = (GridView) this.highStreetView.findViewById(R.id.grid);
		this.highStreetAdapter = new JobTopicAdapter(this);
		this.highStreetGrid.setAdapter(this.highStreetAdapter);
		((TextView) this.highStreetView.findViewById(R.id.title)).setText("分类馆");
		((TextView) this.highStreetView.findViewById(R.id.desc)).setText("按岗位类快速检索");

		this.highLevelView = view.findViewById(R.id.high_level_jobs);
		this.highLevelGrid = (GridView) this.highLevelView.findViewById(R.id.grid);
		this.highLevelAdapter = new SpecialJobAdapter(this);
		this.highLevelGrid.setAdapter(this.highLevelAdapter);
		((TextView) this.highLevelView.findViewById(R.id.title)).setText("高薪岗位");
		((TextView) this.highLevelView.findViewById(R.id.desc)).setText("年薪30万以上岗位");

		this.advCompanyView = view.findViewById(R.id.adv_company);
		this.advCompanyGrid = (GridView) this.advCompanyView.findViewById(R.id.grid);
		this.advCompanyAdapter = new CompanyTopicAdapter(this);
		this.advCompanyGrid.setAdapter(this.advCompanyAdapter);
		((TextView) this.advCompanyView.findViewById(R.id.title)).setText("优质企业");
		((TextView) this.advCompanyView.findViewById(R.id.desc)).setText("优质企业推荐");

		// Only the first tab loads as soon as it is created; other tabs wait for scheduleLoad.
		if (this.position == 0) {
			loadCache();
		}
		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.active = false;
		// Pending messages are dropped and the handler is nulled, so loadCache and
		// onLoadMore must not run after onDestroy.
		this.handler.removeCallbacksAndMessages(null);
		this.handler = null;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	// Shows cached topics first, then requests fresh data.
	final void loadCache() {
		// && binds tighter than ||, so this runs on the first call, and later only while there are
		// no company topics and no request is in flight.
		if ((!this.loaded) || 
				(this.data.companyTopics.size() <= 0) && !this.loading) {
			this.loaded = true;
			TopicListEntity cacheData = (TopicListEntity) this.data.getCacheData();
			long delay;
			// Cached data is shown at once and the network request follows 100 ms later; with no
			// cache the request goes out after 5 ms.
			if (cacheData != null) {
				Message message = this.handler.obtainMessage(6802);
				message.obj = cacheData;
				this.handler.sendMessage(message);
				delay = 100;
			} else {
				delay = 5;
			}
			this.handler.sendEmptyMessageDelayed(6800, delay);
		}
	}
	
	private void showEmptyMessage(String tips) {
		if (this.loadingView != null) {
			this.loadingView.findViewById(R.id.progressbar).setVisibility(View.GONE);
			((TextView)this.loadingView.findViewById(R.id.empty_msg)).setText(tips);
		}
	}

	private int requestTopics() {
		this.loading = true;
		// The loading panel is shown only when there are no company topics yet; otherwise new data
		// replaces the lists without it.
		if ((this.data.companyTopics.size() == 0) && (this.data.companyTopics.size() == 0)) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.loadingView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
			((TextView)this.loadingView.findViewById(R.id.empty_msg)).setText(R.string.loading_tips);
		}
		// The ApiClient id is kept in requestId and also returned so onRefresh can record it.
		this.requestId = ApiClient.getInstance().send(new TopicListRequest(this.listener, this.channelId));
		return this.requestId;
	}


	private void applyTopics(TopicListEntity topics) {
		// A null result keeps the current lists and only puts the empty-data text in the loading
		// panel.
		if (topics != null) {
			if (this.loadingView != null) {
				this.loadingView.setVisibility(View.GONE);
			}
			if ((topics.adTopics != null) && (topics.adTopics.size() > 0)) {
				this.bannerPager.setVisibility(View.VISIBLE);
			} else {
				this.bannerPager.setVisibility(View.GONE);
			}
			// Each list is cleared before refilling, so a null list in the result leaves that
			// section empty and hidden.
			this.data.adTopics.clear();
			if (topics.adTopics != null) {
				this.data.adTopics.addAll(topics.adTopics);
			}
			this.bannerAdapter.notifyDataSetChanged();

			this.data.industryTopics.clear();
			if (topics.industryTopics != null) {
				this.data.industryTopics.addAll(topics.industryTopics);
			}
			if (this.data != null) {
				if (this.data.industryTopics.size() > 0) {
					this.industryView.setVisibility(View.VISIBLE);
				} else {
					this.industryView.setVisibility(View.GONE);
				}
				// Only indices 0, 1 and 2 get a tile (big, small top, small bottom); from index 3
				// viewId stays -1 and the entry is skipped.
				for (int i = 0; i < this.data.industryTopics.size(); ++i) {
					TopicListEntity.TopicSummary entry = (TopicListEntity.TopicSummary) this.data.industryTopics.get(i);
					if (entry != null) {
						int viewId = -1;
						int imageViewId = 0;
						if (i == 0) {
							viewId = R.id.big_color;
							imageViewId = R.id.big_color_info;
						} else if (i == 1) {
							viewId = R.id.small_top;
							imageViewId = R.id.small_top_info;
						} else if (i == 2) {
							viewId = R.id.small_bottom;
							imageViewId = R.id.small_bottom_info;
						} 
						if (viewId > 0) {
							TopicItem topicItem = new TopicItem(this);
							topicItem.topicId = entry.id;
							topicItem.topicType = entry.type;
							topicItem.title = entry.title;
							topicItem.url = entry.url;
							View v = this.industryView.findViewById(viewId);
							// The TopicItem tag is what onClick reads to choose the screen.
							v.setTag(topicItem);
							v.setOnClickListener(this);
							loadImage((ImageView) this.industryView.findViewById(imageViewId), entry.fgPic);
						}
					}
				}
			}

			this.data.specialJobTopics.clear();
			if (topics.specialJobTopics != null) {
				this.data.specialJobTopics.addAll(topics.specialJobTopics);
			}
			this.highLevelAdapter.notifyDataSetChanged();
			if (this.data.specialJobTopics.size() > 0) {
				this.highLevelView.setVisibility(View.VISIBLE);
			} else {
				this.highLevelView.setVisibility(View.GONE);
			}

			this.data.companyTopics.clear();
			if (topics.companyTopics != null) {
				this.data.companyTopics.addAll(topics.companyTopics);
			}
			this.advCompanyAdapter.notifyDataSetChanged();
			if (this.data.companyTopics.size() > 0) {
				this.advCompanyView.setVisibility(View.VISIBLE);
			} else {
				this.advCompanyView.setVisibility(View.GONE);
			}

			this.data.normalJobTopics.clear();
			if (topics.normalJobTopics != null) {
				this.data.normalJobTopics.addAll(topics.normalJobTopics);
			}
			this.highStreetAdapter.notifyDataSetChanged();
			if (this.data.normalJobTopics.size() > 0) {
				this.highStreetView.setVisibility(View.VISIBLE);
			} else {
				this.highStreetView.setVisibility(View.GONE);
			}
		} else {
			showEmptyMessage("暂无数据！");
		}
	}
	
	/**
	 * A null view or an empty URI leaves the view unchanged.
	 */
	final void loadImage(ImageView view, String uri) {
		if ((view != null) && (!TextUtils.isEmpty(uri))) {
			BrireVelApp.getImageLoader().displayImage(uri, view, this.displayOptions, null);
		}
	}

	/**
	 * Uses the same guard as loadCache, then runs LoadDataRunnable on BackgroundWorker after 500
	 * ms; loadCache only posts messages, so the view updates still run in handleMessage.
	 */
	public final void scheduleLoad() {
		if (!this.loaded || 
			((this.data.companyTopics.size() <= 0) && !this.loading)) {
			BackgroundWorker.getInstance().postDelayed(new LoadDataRunnable(this), 500);
		}
	}

	public final boolean isChannel(int channelId) {
		return this.channelId == channelId;
	}
	
	public final int getPosition() {
		return this.position;
	}
	
	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}


	@Override
	public final void onClick(View v) {
		// Views without a TopicItem tag are ignored.
		if (v.getTag() instanceof TopicItem) {
			TopicItem topic = (TopicItem) v.getTag();
			Intent intent = null;
			// Types are compared with enum ordinals: a company opens CompanySpecialActivity with
			// filter set, a company list opens CompanyListActivity, a URL opens EventActivity with
			// the url, and every other type opens JobSpecialActivity.
			if (topic.topicType == TopicListEntity.TopicType.ENUM_TOPIC_TYPE_COMPANY.ordinal()) {
				intent = new Intent(getActivity(), CompanySpecialActivity.class);
				if (0L > 0L) {
					intent.putExtra("jtid", 0L);
				}
				intent.putExtra("filter", true);
			} else if (topic.topicType == TopicListEntity.TopicType.ENUM_TOPIC_TYPE_COMPANY_LIST.ordinal()) {
				intent = new Intent(getActivity(), CompanyListActivity.class);
			} else  if (topic.topicType == TopicListEntity.TopicType.ENUM_TOPIC_TYPE_URL.ordinal()) {
				intent = new Intent(getActivity(), EventActivity.class);
				intent.putExtra("url", topic.url);
			} else {
				intent = new Intent(getActivity(), JobSpecialActivity.class);
			}
			// The long topic id is narrowed to int, as in the company grid.
			intent.putExtra("id", (int)topic.topicId);
			intent.putExtra("type", topic.topicType);
			intent.putExtra("channel_id", this.channelId);
			intent.putExtra("title", topic.title);
			this.getActivity().startActivity(intent);
		}
	}

	@Override
	public final void onRefresh() {
		// refreshRequestId marks requests started by pull-down; failure toasts appear only when the
		// latest request is one of these.
		this.refreshRequestId = requestTopics();
	}

	@Override
	public final void onLoadMore() {
		// A load-more gesture loads nothing; 100 ms later message 6801 only ends the refresh
		// animation.
		handler.sendEmptyMessageDelayed(6801, 100);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch(msg.what) {
		// Cached data is applied and scrolled to the top; the loading flag is left as is, because
		// the network request follows.
		case 6802:
			TopicListEntity entity = (TopicListEntity)msg.obj;
			applyTopics(entity);
			((ScrollView) this.refreshView.getRefreshableView()).smoothScrollTo(0, 0);
			break;
		case 6801:
			this.refreshView.onRefreshComplete(false);
			break;
		case 6800:
			requestTopics();
			break;
		case 8882:
		case 8883:
		// arg1 > 0 is taken as a string resource id, otherwise obj's text is shown. With no
		// company topics, the text goes into the loading panel. Otherwise it is toasted only if
		// the latest request came from a pull-down: after onRefresh sets both ids to 7, a failure
		// toasts, but if an automatic request 8 then fails, nothing is shown.
		case 8884: {
			this.loading = false;
			this.refreshView.onRefreshComplete(false);
			String msgContent = null;
			if (msg.arg1 > 0) {
				msgContent = AppUtils.getStringRes(msg.arg1);
			} else {
				msgContent = msg.obj.toString();
			}
			if (this.data.companyTopics.size() == 0) {
				showEmptyMessage(msgContent);
			} else {
	               if (this.requestId == this.refreshRequestId) {
	                   Toast.makeText(getActivity(), msgContent, Toast.LENGTH_SHORT).show();
	               }
			}
			break;
		}
		
		// On success the first tab also posts 6804 after 100 ms, which scrolls by zero.
		case 8881: {
			this.loading = false;
			this.refreshView.onRefreshComplete(true);
			applyTopics((TopicListEntity) msg.obj);
			((ScrollView) this.refreshView.getRefreshableView()).smoothScrollTo(0, 0);
			if (this.position == 0) {
				handler.sendEmptyMessageDelayed(6804, 100);
			}
			break;
		}
		case 6804:
			((ScrollView) this.refreshView.getRefreshableView()).smoothScrollBy(0, 0);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
}

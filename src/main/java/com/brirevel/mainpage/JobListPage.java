/*
 * A pull-to-refresh job list page that shows cached data first and then fetches pages from the
 * API. load posts a CacheLoadTask to a background worker, which sends the cached entity as message
 * 1001 and then message 100, which starts the first request. UI updates pass through handleMessage
 * on the handler, fed by JobRequestCallback; requesting blocks overlapping requests and is cleared
 * by the result messages. entity is the list model the adapter renders, and release nulls the
 * handler and entity, which CacheLoadTask checks before using them.
 */
package com.brirevel.mainpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brirevel.R;
import com.brirevel.adapter.BaseItemAdapter;
import com.brirevel.adapter.JobListAdapter;
import com.brirevel.adapter.JobRecAdapter;
import com.brirevel.adapter.NoticeAdapter;
import com.brirevel.adapter.PostListAdapter;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.GetJobListReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.JobListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.util.BackgroundWorker;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

public final class JobListPage extends BasePage implements Handler.Callback, PullToRefreshListener
{
	private BrireVelPullToRefreshListView listView = null;

	private JobListAdapter adapter = null;
	
	/**
	 * Package-visible so CacheLoadTask and JobRequestCallback can read it; showEntity copies new
	 * data into this same instance rather than replacing it.
	 */
	JobListEntity entity = null;
	
	public BaseItemAdapter headerProvider = null;

	/**
	 * Set once the cache has been read, after which CacheLoadTask reads it again only while the
	 * list is empty and no request is running.
	 */
	boolean cacheChecked = false;

	Handler handler = new Handler(this);

	/**
	 * Cleared by onHide and reported to the API layer through the callback's isActive.
	 */
	protected boolean visible = true;

	private int refreshSeq = -1;
	
	/**
	 * Sequence number of the last load-more request; a response carrying it gets the current rows
	 * prepended by the callback.
	 */
	int loadMoreSeq = -1; 
	
	boolean requesting = false;
	
	private ApiCallback callback = new JobRequestCallback(this);
	
	private int listKind;
	
	/** 控制列表的唯一标识 */
	long listIdentity;
	
	public JobListPage(Context context, long rootId, int listKind)
	{
		super(context);
		
		this.entity = new JobListEntity();
		this.listIdentity = rootId;
		this.listKind = listKind;
	}

	/**
	 * 列表，特殊头
	 * @param adapter -一种类型的列表，使用同一个adapter
	 */
	public JobListPage(Context context, int rootId, int listKind, BaseItemAdapter adapter)
	{
		super(context);
		
		this.entity = new JobListEntity();
		// This constructor sets the entity's cache identity up front from rootId; the other
		// constructor does not set it here.
		this.entity.identity = JobListEntity.getIdentity(rootId, 0L, 0, 0L);
		this.listIdentity = rootId;
		this.listKind = listKind;
		this.headerProvider = adapter;
	}

	@Override
	public View createView()
	{
		 view = LayoutInflater.from(context).inflate(R.layout.view_main_page_post_list, null);
		 listView = (BrireVelPullToRefreshListView) view.findViewById(R.id.job_list);
		 listView.setMode(Mode.BOTH);

		 listView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label), Mode.PULL_DOWN_TO_REFRESH);
		 listView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_up_label), Mode.PULL_UP_TO_REFRESH);

		 listView.enableFooter();
		 listView.setOnRefreshListener(this);
		 listView.setLoadMoreListener(this);
		 
		 // An adapter passed in is kept; otherwise only list kinds 1, 2 and 3 map to a header
		 // provider here.
		 if(headerProvider == null)
		 {
			 switch (listKind)
			 {
				case 1:
					headerProvider = new JobRecAdapter(context);
					break;

				case 2:
					headerProvider = new NoticeAdapter(context);
					break;

				case 3:
					headerProvider = new PostListAdapter(context);
					break;

				default:
					break;
			 }
		 }
		 
		 adapter = new JobListAdapter(entity, headerProvider);
		 View headerView = headerProvider.createHeaderView(entity);
		 if(headerView != null)
			 ((ListView)listView.getRefreshableView()).addHeaderView(headerView);
		 
		 ((ListView)listView.getRefreshableView()).setAdapter(adapter);
		 
		// loadOnCreate lets the caller start loading as soon as the view exists instead of waiting
		// for an explicit load.
		if (loadOnCreate)
			load();

		return view;
	}
	
	@Override
	public void onRefresh()
	{
		// An empty attachInfo asks for the first page.
		refreshSeq = requestPage("");
	}

	@Override
	public void onLoadMore()
	{
		// mAttachInfo from the last response serves as the cursor for the next page.
		if(entity.mHasMore)
			loadMoreSeq = requestPage(entity.mAttachInfo);
		else
		{
			if(entity.mList.size() != 0)
				Toast.makeText(context, R.string.pull_to_refresh_load_more_no_data, Toast.LENGTH_SHORT).show();
			
			// Sent as 8882 with a string resource so the footer is closed the same way as after a
			// failed request, and an empty list shows the text.
			Message msg = handler.obtainMessage(8882);
			msg.arg1 = R.string.pull_to_refresh_load_more_no_data;
			msg.sendToTarget();
		}
	}

	@Override
	public void onHide()
	{
		visible = false;
	}

	@Override
	public void release()
	{
		super.release();
		
		if(handler != null)
		{
			// Pending messages are dropped before the handler is nulled so queued 100 or 1001
			// messages do not reach released views.
			handler.removeCallbacksAndMessages(null);
			handler = null;	
		}

		if(listView != null)
		{
			listView.destroyDrawingCache();
			listView = null;
		}

		adapter = null;
		entity = null;
		
		if(headerProvider != null)
		{
			headerProvider.release();
			headerProvider = null;	
		}
	}
	
	private int requestPage(String attachInfo)
	{
		int seqNo = 0;
		// While a request is in flight nothing is sent and 0 is returned, e.g. a pull during the
		// first load stores refreshSeq as 0.
		if (!requesting)
		{
			GetJobListReq req = new GetJobListReq(callback, listKind, listIdentity, 0L, attachInfo);
			seqNo = ApiClient.getInstance().send(req);
			requesting = true;
			
			// Message 1002 switches the empty view to its loading progress and text.
			handler.sendEmptyMessage(1002);
		}

		return seqNo;
	}
	
	private void showEntity(JobListEntity entity)
	{
		this.listView.onRefreshComplete(true, entity.mHasMore);

		// An empty result only shows the empty tips and leaves the rows already listed.
		if(entity.mList.size() <= 0)
		{
			this.listView.getEmptyView().setProgressVisible(false);
			this.listView.getEmptyView().setMessageRes(R.string.empty_tips);
		}
		else
		{
			// The incoming fields are copied into this.entity instead of replacing it, because the
			// adapter and header were built around that instance.
			if(!this.entity.equals(entity))
			{
				this.entity.mHasMore = entity.mHasMore;
				this.entity.mAttachInfo = entity.mAttachInfo;
				this.entity.mImage = entity.mImage;
				this.entity.mList.clear();
				this.entity.mList.addAll(entity.mList);	
			}

			adapter.notifyDataSetChanged();
			
			if(headerProvider != null)
				headerProvider.updateHeader(this.entity);
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 100:
			{
				requestPage("");
			}
			break;

			case 1000:
			{
				this.listView.onRefreshComplete(false, false);
			}
			break;

			case 1001:
			{
				JobListEntity entity = (JobListEntity) msg.obj;
				showEntity(entity);
			}
			break;

			case 1002:
			{
				this.listView.getEmptyView().setProgressVisible(true);
				this.listView.getEmptyView().setMessageRes(R.string.loading_tips);
			}
			break;

			case 8881:
			{
				requesting = false;
				JobListEntity entity = (JobListEntity) msg.obj;
				showEntity(entity);
			}
			break;

			case 8882:
			case 8883:
			case 8884:
			{
				requesting = false;
				this.listView.onRefreshComplete(false, true);
				
				// 当为第一页时，才显示错误界面
				if(entity.mList.size() == 0)
				{
					// arg1 holds a string resource when set; otherwise obj carries the message
					// text, as onFailed supplies it.
					String message = msg.arg1 > 0 ?  context.getString(msg.arg1) : msg.obj.toString();
					this.listView.getEmptyView().setProgressVisible(false);
					this.listView.getEmptyView().setMessage(message);
				}
			}
			break;

			default:
				break;
		}

		return false;
	}

	@Override
	public void load()
	{
		// The cache task runs on the background worker after 500 ms, not on the UI thread.
		BackgroundWorker.getInstance().postDelayed(new CacheLoadTask(this), 500L);
	}

	@Override
	public void onEvent(AppMessage appMessage)
	{
		if(appMessage == null)
			return;

		switch (appMessage.type)
		{
			case 100000:
				// App message type 100000 schedules a first-page request 100 ms later through the
				// same path as the cache task.
				handler.sendEmptyMessageDelayed(100, 100L);
				break;

			default:
				break;
		}
	}
}

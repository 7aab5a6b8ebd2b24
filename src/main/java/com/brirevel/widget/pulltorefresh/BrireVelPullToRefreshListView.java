/*
 * Extends the pull-to-refresh list with a timestamped last-refresh label, an auto-loading footer
 * row and an empty-state view. Construction styles the header and footer arrows and text, loads
 * the date label strings and appends footerView to the inner ListView. A successful refresh stamps
 * the time and shows the footer, and a reset redraws the label from the stored time and hides the
 * footer. When scrolling stops with footerView as the last visible child, loadMore calls the
 * listener. The caller then reports the result through finishLoad or onRefreshComplete, which move
 * footerView between its more, no-more, idle and loading states.
 */
package com.brirevel.widget.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.calreria.libs.uitls.SdkUtils;
import com.brirevel.R;

import java.util.Calendar;

public class BrireVelPullToRefreshListView extends PullToRefreshListView
{
	/**
	 * Tags where a load-more began; onScrollStateChanged passes AUTO.
	 */
	public enum EventSource
	{
		AUTO,
		MANUAL;
	}
	
	/**
	 * Read from isLastUpdateEnabled() during init. When false, no label strings load and
	 * updateLastRefreshLabel does nothing, so lastRefreshMillis stays 0.
	 */
	private boolean lastUpdateEnabled;
	
	private String lastRefreshLabel;
	
	private String yearText;
	
	private String monthText;
	
	private String dayText;
	
	private String todayText;
	
	/**
	 * Time of the last successful refresh in epoch milliseconds. 0 means none yet, which is what
	 * onReset and onConfigurationChanged test before redrawing the label.
	 */
	private long lastRefreshMillis;
	
	/**
	 * Holds the Calendar that updateLastRefreshLabel reads; a ThreadLocal gives each thread its
	 * own instance, reused from call to call.
	 */
	private ThreadLocal calendarHolder = new ScrollCalendarHolder();
	
	/**
	 * Created lazily, by wrap in onAttachedToWindow or by getEmptyView. Whichever runs first wins,
	 * since both skip creation once the field is non-null.
	 */
	private TuiKeEmptyView emptyView;
	
	/**
	 * Read only in onAttachedToWindow. When false, the empty view is still created and added to
	 * the parent, just not passed to setEmptyView.
	 */
	private boolean emptyViewEnabled = true;
	
	/**
	 * Opaque white, in ARGB, applied as the wrapped empty view's background.
	 */
	private int emptyViewBackground = 0xFFFFFFFF;
	
	/**
	 * Gates every footer state change and the scroll-triggered load. Set by enableFooter and never
	 * cleared in this class.
	 */
	private boolean footerEnabled = false;
	
	private boolean footerPending = false;
	
	private LoadMoreListener loadMoreListener;
	
	/**
	 * Set when a load actually starts and cleared when finishLoad applies a new footer state.
	 */
	private EventSource lastEventSource = null;
	
	private ListFooterView footerView;
	
	/**
	 * Loaded in init and written back to a visible empty view each time a refresh completes.
	 */
	private String noContentText;
	
	/**
	 * Only fed the events that the superclass already chose to intercept; see
	 * onInterceptTouchEvent.
	 */
	private GestureDetector gestureDetector;

	public BrireVelPullToRefreshListView(Context context)
	{
		super(context);
		init();
	}

	public BrireVelPullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BrireVelPullToRefreshListView(Context context, Mode mode)
	{
		super(context, mode);
		init();
	}
	
	/**
	 * Shared by all three constructors. lastUpdateEnabled must be read before loadLabels.
	 * footerView is created here, and onReset, resetFooter, enableFooter and the refresh callbacks
	 * all dereference it.
	 */
	@SuppressLint("NewApi")
	private void init()
	{
		//设置overScroll不显示
		if (SdkUtils.getSdkInt() >= Build.VERSION_CODES.GINGERBREAD)
		{
			((ListView) getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		initHeaderLayout();
		
		initListLayout();
		
		initFooterLayout();
		
		initLoadingLayout();
		
		Drawable down = getResources().getDrawable(R.drawable.icon_refresh_down);
		Drawable up = getResources().getDrawable(R.drawable.icon_refresh_up);
		Drawable more = getResources().getDrawable(R.drawable.icon_loading);
		
		// The arrows swap by direction: pulling down shows the down icon and flips to the up icon
		// at release, and pulling up does the reverse.
		setPullDrawable(down, Mode.PULL_DOWN_TO_REFRESH);
		setReleaseDrawable(up, Mode.PULL_DOWN_TO_REFRESH);
		setPullDrawable(up,Mode.PULL_UP_TO_REFRESH);
		setReleaseDrawable(down, Mode.PULL_UP_TO_REFRESH);
		
		// One loading icon serves both ends while refreshing.
		setRefreshingDrawable(more, Mode.BOTH);
		
		// The integer resource is used directly as the size value, widened to float.
		float mainTextSize = getResources().getInteger(R.integer.main_text_size);
		ColorStateList mainTextColor = getResources().getColorStateList(R.color.pull_to_refresh_text_sub);
		setTextSize(mainTextSize, TextType.MAIN);
		setTextColor(mainTextColor, TextType.MAIN);
		
		float subTextSize = getResources().getInteger(R.integer.sub_text_size);
		ColorStateList subTextColor = getResources().getColorStateList(R.color.pull_to_refresh_color_hint_text);
		setTextSize(subTextSize, TextType.SUB);
		setTextColor(subTextColor, TextType.SUB);
		
		//请求日期格式化
		lastUpdateEnabled = isLastUpdateEnabled();
		
		// Needs lastUpdateEnabled from the line above; with the flag false it loads nothing.
		loadLabels();
		
		// Added as a footer row of the list. onScrollStateChanged compares the last visible child
		// against this exact instance to trigger loading.
		footerView = new ListFooterView(getContext());
		((ListView) this.getRefreshableView()).addFooterView(footerView);
		noContentText = getResources().getString(R.string.pull_to_refresh_no_content);
		
		gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
	}
	
	/**
	 * Fills the label strings only when the last-update label is enabled, leaving them null
	 * otherwise. Rerun on configuration change so a locale switch picks up new text.
	 */
	private void loadLabels()
	{
		if (lastUpdateEnabled)
		{
			lastRefreshLabel = getResources().getString(R.string.pull_to_refresh_last_refresh_time);
			yearText = getResources().getString(R.string.pull_to_refresh_year);
			monthText = getResources().getString(R.string.pull_to_refresh_month);
			dayText = getResources().getString(R.string.pull_to_refresh_day);
			todayText = getResources().getString(R.string.pull_to_refresh_today);
		}
	}
	
	/**
	 * Stores the given time, with 0 meaning now, and sets the label to lastRefreshLabel followed
	 * by a date whose detail depends on today. The same day gives todayText and H:mm, the same
	 * year gives month and day, and any other year gives year, month and day. For example, a
	 * refresh at 9:05 today yields todayText + " 9:05", because hours are unpadded and minutes use
	 * %02d.
	 */
	private void updateLastRefreshLabel(long lastRefreshMillis)
	{
		if (lastUpdateEnabled)
		{
			// 0 is how a caller asks for the current time, as onRefreshStateChanged does.
			if (0 == lastRefreshMillis)
			{
				lastRefreshMillis = System.currentTimeMillis();
			}
			this.lastRefreshMillis = lastRefreshMillis;
			String refreshTime = lastRefreshLabel;
			Calendar calendar = (Calendar) calendarHolder.get();
			// The one calendar first holds now to read today's fields and is then reset to the
			// refresh time, so these reads must stay in this order.
			calendar.setTimeInMillis(System.currentTimeMillis());
			int refreshYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month shown in the
			// label.
			int refreshMonth = calendar.get(Calendar.MONTH) + 1;
			int refreshDay = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.setTimeInMillis(lastRefreshMillis);
			int lastYear = calendar.get(Calendar.YEAR);
			int lastMonth = calendar.get(Calendar.MONTH) + 1;
			int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
			int lastHour = calendar.get(Calendar.HOUR_OF_DAY);
			int lastMinute = calendar.get(Calendar.MINUTE);
			String lastRefresh;
			if (refreshYear == lastYear)
			{
				// Month and day are tested together; a same-year refresh on another day falls to
				// the month-day form.
				if (refreshMonth == lastMonth && refreshDay == lastDay)
				{
					//今天
					lastRefresh = String.format("%s %d:%02d", todayText, lastHour, lastMinute);
				}
				else
				{
					//同年
					lastRefresh = String.format("%d%s%d%s %d:%02d", lastMonth, monthText, lastDay, dayText, lastHour, lastMinute);
				}
			}
			else
			{
				//不同年
				lastRefresh = String.format("%d%s%d%s%d%s %d:%02d", lastYear, yearText, lastMonth, monthText,lastDay, dayText, lastHour, lastMinute);
			}
			// No separator is inserted between the prefix and the date, so any spacing has to come
			// from the resource string.
			this.setLastUpdatedLabel(refreshTime + lastRefresh);
		}
	}

	/**
	 * After the superclass reset, redraws the label from the stored time so today-versus-date
	 * wording stays current. Also hides footerView until the next successful refresh shows it
	 * again.
	 */
	@Override
	protected final void onReset()
	{
		super.onReset();
		
		//如果有刷新过,把刷新信息显示出来
		if (lastRefreshMillis != 0)
		{
			updateLastRefreshLabel(lastRefreshMillis);
		}
		
		footerView.setVisibility(View.GONE);
	}
	
	/**
	 * Moves to STATE_IDLE only when the footer is enabled and footerView accepts that state.
	 */
	@Override
	protected final void resetFooter()
	{
		super.resetFooter();
		
		if (footerEnabled)
		{
			if (footerView.canSetState(ListFooterView.STATE_IDLE))
			{
				footerView.setState(ListFooterView.STATE_IDLE);
			}
		}
	}
	
	/**
	 * A successful refresh records the current time and makes the footer row visible again.
	 */
	@Override
	protected final void onRefreshStateChanged(boolean success)
	{
		super.onRefreshStateChanged(success);
		
		if (success)
		{
			// Passing 0 stamps the current time, which also lets later resets and configuration
			// changes redraw the label.
			updateLastRefreshLabel(0); //请求当前时间为刷新时间
			//显示页脚
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reloads the label strings, then reformats the stored time so the label uses the new
	 * configuration's text. Skipped when no refresh has been recorded.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		//语言变化重新加载文字
		loadLabels();
		
		//如果有刷新过,把刷新信息显示出来
		if (lastRefreshMillis != 0)
		{
			updateLastRefreshLabel(lastRefreshMillis);
		}
	}
	
	/**
	 * Builds the empty view once, on first attach, by wrapping this list into its parent. wrap
	 * returns null when there is no ViewGroup parent, which leaves emptyView null so the next
	 * attach tries again.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		if (emptyView == null)
		{
			emptyView = TuiKeEmptyView.wrap(this);
			if (emptyView != null)
			{
				// Without this, showing the empty view would set this list GONE and hiding it
				// would set the list VISIBLE, through TuiKeEmptyView.setVisibility.
				emptyView.disableVisibilitySync();
				emptyView.setBackgroundColor(emptyViewBackground);
				emptyView.setMessage(noContentText);
				
				if (emptyViewEnabled)
				{
					// When emptyViewEnabled is false, the view stays in the parent but is not
					// handed to setEmptyView.
					setEmptyView(emptyView);
				}
			}
		}
	}
	
	/**
	 * Returns the existing empty view or creates a detached one that has no parent. Creating it
	 * here before the first attach stops onAttachedToWindow from wrapping and registering one.
	 */
	public final TuiKeEmptyView getEmptyView()
	{
		if (emptyView == null)
		{
			emptyView = new TuiKeEmptyView(getContext());
		}
		
		return emptyView;
	}
	
	/**
	 * Always leaves the footer able to load more.
	 */
	@Override
	public final void onRefreshComplete(boolean success)
	{
		this.onRefreshComplete(success, true);
	}
	
	/**
	 * hasMore picks footer STATE_MORE or STATE_NO_MORE, the same mapping finishLoad uses. A
	 * visible empty view gets its message reset to the no-content text.
	 */
	public final void onRefreshComplete(boolean success, boolean hasMore)
	{
		super.onRefreshComplete(success);
		
		if (emptyView != null)
		{
			// Only a visible empty view gets its message reset, replacing any text set while the
			// request ran.
			if (emptyView.getVisibility() == VISIBLE)
			{
				String msg = noContentText;
				emptyView.setMessage(msg);
			}
		}
		
		//设置页脚
		if (footerEnabled)
		{
			int state = hasMore ? ListFooterView.STATE_MORE : ListFooterView.STATE_NO_MORE;
			if (footerView.canSetState(state))
			{
				footerView.setState(state);
			}
		}
	}
	
	/**
	 * A non-null listener turns the footer on. Passing null clears the listener but leaves the
	 * footer enabled, so loads still move the footer to STATE_LOADING without any callback.
	 */
	public final void setLoadMoreListener(LoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
		if (loadMoreListener != null)
		{
			enableFooter();
		}
	}
	
	/**
	 * For a PullToRefreshListener, the footer asks its onLoadMore for the next page.
	 */
	public final void setLoadMoreListener(final PullToRefreshListener listener)
	{
		setLoadMoreListener(new LoadMoreListener()
		{
			@Override
			public boolean onLoadMore()
			{
				listener.onLoadMore();
				// loadMore ignores this return value.
				return true;
			}
		});
	}
	
	/**
	 * Only the first call sets STATE_MORE; later calls leave the current state alone.
	 */
	public final void enableFooter()
	{
		if (!footerEnabled)
		{
			footerEnabled = true;
			footerView.setState(ListFooterView.STATE_MORE);
		}
	}
	
	/**
	 * Only the idle state is handled. Once scrolling stops, finds the last child that is visible
	 * and has height, and starts an AUTO load when that child is footerView. A footer set GONE by
	 * onReset fails the visibility check, so it cannot trigger loading.
	 */
	@Override
	protected final void onScrollStateChanged(int scrollState)
	{
		if (footerEnabled)
		{
			ListView listView = (ListView)getRefreshableView();
			if (null != listView)
			{
				switch (scrollState)
				{
					case OnScrollListener.SCROLL_STATE_IDLE:
					{
						// 在屏幕显示出来的子View中找出最后一个
						int childCount = listView.getChildCount();
						View lastShowView = null;
						// Walks backwards so the first match is the bottom-most visible row.
						for (int i = childCount - 1; i >= 0; i--)
						{
							View view = listView.getChildAt(i);
							if (view != null && view.getVisibility() == View.VISIBLE && view.getHeight() > 0)
							{
								lastShowView = view;
								break;
							}
						}
						
						if (null != lastShowView)
						{
							// 匹配该子View和这个Footer是否相同,如果相同则开始加载 
							if (lastShowView == footerView)
							{
								loadMore(EventSource.AUTO);
							}
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore(EventSource eventSource)
	{
		//现在为可以加载的状态
		if (footerEnabled && footerView.canSetState(ListFooterView.STATE_LOADING))
		{
			// The listener runs only when footerView accepts STATE_LOADING. The footer moves to it
			// right after the listener returns.
			if (null != this.loadMoreListener)
			{
				loadMoreListener.onLoadMore();
			}
			// Recorded only when a load actually starts; finishLoad clears it.
			lastEventSource = eventSource;
			footerView.setState(ListFooterView.STATE_LOADING);
		}
	}
	
	/**
	 * 设置是否加载成功
	 * @param success
	 */
	public final void setLoadFinished(boolean success)
	{
		// Delegates unchanged to finishLoad.
		finishLoad(success);
	}
	
	/**
	 * true gives STATE_MORE and false STATE_NO_MORE. If footerView refuses the change,
	 * lastEventSource is kept.
	 */
	public final void finishLoad(boolean success)
	{
		if (footerEnabled)
		{
			int toState = success ? ListFooterView.STATE_MORE : ListFooterView.STATE_NO_MORE;
			if (footerView.canSetState(toState))
			{
				footerView.setState(toState);
				lastEventSource = null;
			}
		}
	}
	
	/**
	 * Intercepts only when the superclass wants the event and the gesture detector also reports it
	 * as handled. Because of the short-circuit, the detector sees only the events the superclass
	 * would intercept, so it can veto an intercept but never add one.
	 */
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Runs after every handled event, so a child's earlier disallow-intercept request lasts at
	 * most until the next dispatch. requestDisallowInterceptTouchEvent also passes the flag up the
	 * parent chain.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean superHandled = super.dispatchTouchEvent(ev);
		if (superHandled)
		{
			requestDisallowInterceptTouchEvent(false); //允许父容器拦截后续事件
		}
		return superHandled;
	}
}

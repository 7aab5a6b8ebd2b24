/*
 * Pull-to-refresh container whose scrolling content is a plain ScrollView, styled like the list
 * variant and showing a last-refresh label. It overrides createRefreshableView to supply the
 * ScrollView, and isReadyForPullStart and isReadyForPullEnd to report whether the content sits at
 * its top or bottom. Every constructor runs init, which styles the arrows and text, reads
 * isLastUpdateEnabled, loads the label strings and builds the gesture detector. A successful
 * refresh stores the current time, and reset or a configuration change redraws the label from it.
 */
package com.brirevel.widget.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.calreria.libs.uitls.SdkUtils;
import com.brirevel.R;

import java.util.Calendar;

public class PullToRefreshScrollView extends PullToRefreshBase
{
	private boolean lastUpdateEnabled;
	private String lastRefreshLabel;
	private String yearText;
	private String monthText;
	private String dayText;
	private String todayText;
	private long lastRefreshMillis;
	private ThreadLocal calendarHolder = new ScrollCalendarHolder();
	
	private GestureDetector gestureDetector;
	
	/**
	 * Passing attrs lets XML attributes reach the inner ScrollView, and the fixed id gives it a
	 * known id.
	 */
	@Override
    protected final View createRefreshableView(Context context, AttributeSet attrs)
	{
		ScrollView view = new ScrollView(context, attrs);
		view.setId(R.id.pull_to_refresh_scrollview);
		return view;
    }

	public PullToRefreshScrollView(Context context)
	{
		super(context);
		init();
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public PullToRefreshScrollView(Context context, Mode mode)
	{
		super(context, mode);
		init();
	}

	/**
	 * Shared by all constructors. getRefreshableView must already return the ScrollView here, and
	 * lastUpdateEnabled must be set before loadLabels reads it.
	 */
	private void init()
	{
		//设置overScroll不显示
		if (SdkUtils.getSdkInt() >= Build.VERSION_CODES.GINGERBREAD)
		{
			((ScrollView) getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		initHeaderLayout();
		
		initFooterLayout();
		
		initLoadingLayout();
		
		Drawable down = getResources().getDrawable(R.drawable.icon_refresh_down);
		Drawable up = getResources().getDrawable(R.drawable.icon_refresh_up);
		Drawable more = getResources().getDrawable(R.drawable.icon_loading);
		setPullDrawable(down, Mode.PULL_DOWN_TO_REFRESH);
		setReleaseDrawable(up, Mode.PULL_DOWN_TO_REFRESH);
		setPullDrawable(up,Mode.PULL_UP_TO_REFRESH);
		setReleaseDrawable(down, Mode.PULL_UP_TO_REFRESH);
		
		setRefreshingDrawable(more, Mode.BOTH);
		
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
		
		loadLabels();
		
		gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
	}
	
	/**
	 * A pull-down may start only at scrollY 0, the very top of the content.
	 */
	@Override
    protected final boolean isReadyForPullStart()
	{
		//如果滚动条位子不在头部
		if (((ScrollView) refreshableView).getScrollY() != 0)
		{
			return false;
		}
		return true;
    }

	/**
	 * A pull-up may start once scrollY reaches the child's height minus this view's height. For
	 * example, a 1500 px child in a 600 px view is ready at scrollY 900. A child shorter than the
	 * view gives a negative limit, so it is ready at once. With no child, a pull-up never starts.
	 */
	@Override
    protected final boolean isReadyForPullEnd()
	{
		View scrollViewChild = ((ScrollView) refreshableView).getChildAt(0);
		if (null != scrollViewChild)
		{
			return ((ScrollView) refreshableView).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		return false;
    }
	
	/**
	 * Reloads the label strings, then reformats the stored time, if there is one, so the label
	 * follows the new configuration.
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
	 * Redraws the label on each reset so the today-or-date wording follows the current date. It is
	 * not final here, and the Brirevel subclass overrides it.
	 */
	@Override
	protected void onReset()
	{
		super.onReset();
		
		//如果有刷新过,把刷新信息显示出来
		if (lastRefreshMillis != 0)
		{
			updateLastRefreshLabel(lastRefreshMillis);
		}
	}
	
	/**
	 * A successful refresh passes 0, meaning now.
	 */
	@Override
	protected void onRefreshStateChanged(boolean success)
	{
		super.onRefreshStateChanged(success);
		if (success)
		{
			updateLastRefreshLabel(0); //请求当前时间为刷新时间
		}
	}

	/**
	 * Stores the time, with 0 meaning now, and formats it relative to today. The same day gives
	 * todayText and H:mm, the same year gives month and day, and otherwise year, month and day,
	 * each followed by the time with minutes zero-padded, for example 8:03.
	 */
	private void updateLastRefreshLabel(long lastRefreshMillis)
	{
		if (lastUpdateEnabled)
		{
			if (0 == lastRefreshMillis)
			{
				lastRefreshMillis = System.currentTimeMillis();
			}
			this.lastRefreshMillis = lastRefreshMillis;
			String refreshTime = lastRefreshLabel;
			Calendar calendar = (Calendar) calendarHolder.get();
			// Today's fields are read first; the same calendar is then reused for the refresh
			// time.
			calendar.setTimeInMillis(System.currentTimeMillis());
			int refreshYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1.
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
			this.setLastUpdatedLabel(refreshTime + lastRefresh);
		}
	}

	/**
	 * Leaves the strings null when the label is disabled. updateLastRefreshLabel does nothing in
	 * that case, so they are never read.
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
	 * The superclass must want the event and the detector must report it handled; the detector
	 * only sees events the superclass would intercept.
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
	 * Clears any disallow-intercept flag after each handled event, so a child's request lasts only
	 * until the next dispatch.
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

/*
 * Extends PullToRefreshScrollView with its own copy of the last-refresh label logic and a 30 dp
 * pull offset. The superclass constructor has already run its own styling before this constructor
 * styles the arrows and text again. The constructor then reads isLastUpdateEnabled, loads the
 * label strings and builds the gesture detector. A successful refresh stamps the current time, and
 * reset or a configuration change redraws the label from that stored time. Touch interception and
 * dispatch follow the same rules as the other pull-to-refresh views here.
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
import com.brirevel.crypto.AppUtils;

import java.util.Calendar;

/**
 * The superclass keeps its own private copies of these fields. Each class formats and sets
 * the last-updated label separately.
 */
public class BrirevelPullToRefreshScrollView extends PullToRefreshScrollView
{
	private String yearText;
	
	private String monthText;
	
	private String dayText;
	
	private String todayText;
	
	private String lastRefreshLabel;
	
	/**
	 * 0 means no refresh has been recorded; reset and configuration change only redraw the label
	 * when it is non-zero.
	 */
	private long lastRefreshMillis;
	
	private boolean lastUpdateEnabled;
	
	/**
	 * Per-thread Calendar read by updateLastRefreshLabel.
	 */
	private ThreadLocal calendarHolder = new ScrollCalendarHolder();
	
	private boolean headerShown = false;
	
	private boolean footerShown = false;
	
	private GestureDetector gestureDetector;
	
	/**
	 * Only the XML-inflation constructor exists, so this view is created with attributes. The
	 * steps below run after the superclass constructor's own setup.
	 */
	public BrirevelPullToRefreshScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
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
		// Pulling down shows the down arrow and swaps to up at release; pulling up uses the
		// opposite pair.
		setPullDrawable(down, Mode.PULL_DOWN_TO_REFRESH);
		setReleaseDrawable(up, Mode.PULL_DOWN_TO_REFRESH);
		setPullDrawable(up,Mode.PULL_UP_TO_REFRESH);
		setReleaseDrawable(down, Mode.PULL_UP_TO_REFRESH);
		
		setRefreshingDrawable(more, Mode.BOTH);
		
		// The integer resource is widened to float and passed as the size.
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
		
		// Needs lastUpdateEnabled set first, since it loads nothing while the flag is false.
		init();
		
		// AppUtils.dpToPx turns 30 dp into pixels for the display before it is set as the pull
		// offset.
		setPullOffset(AppUtils.dpToPx(30.0F));
		
		gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
	}
	
	/**
	 * Loads the label strings only when the last-update label is enabled; rerun on configuration
	 * change to pick up new text.
	 */
	private void init()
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
	 * Takes 0 to mean now and stores the time. The label shows todayText and H:mm for today, month
	 * and day for another day in the same year, or year, month and day otherwise. For example, a
	 * refresh yesterday at 23:40 in the same year gives the month number, monthText, the day
	 * number, dayText and " 23:40".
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
			// Today's fields are read before the same calendar is reused for the refresh time.
			calendar.setTimeInMillis(System.currentTimeMillis());
			int refreshYear = calendar.get(Calendar.YEAR);
			int refreshMonth = calendar.get(Calendar.MONTH) + 1;
			int refreshDay = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.setTimeInMillis(lastRefreshMillis);
			int lastYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH starts at 0, so one is added.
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
	 * Redraws the label on each reset so its relative wording follows the current date.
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
	}
	
	/**
	 * Adds nothing to the superclass, but being final it stops further subclasses from changing
	 * footer reset.
	 */
	@Override
	protected final void resetFooter()
	{
		super.resetFooter();
	}
	
	@Override
	protected final void onRefreshStateChanged(boolean success)
	{
		super.onRefreshStateChanged(success);
		
		if (success)
		{
			// 0 stamps the current time and stores it for later redraws.
			updateLastRefreshLabel(0); //请求当前时间为刷新时间
		}
	}
	
	/**
	 * Reloads the strings for the new configuration before reformatting the stored time with them.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		//语言变化重新加载文字
		init();
		
		//如果有刷新过,把刷新信息显示出来
		if (lastRefreshMillis != 0)
		{
			updateLastRefreshLabel(lastRefreshMillis);
		}
	}
	
	/**
	 * Final pass-through; this class has no footer or empty-view handling.
	 */
	@Override
	public final void onRefreshComplete(boolean success)
	{
		super.onRefreshComplete(success);
	}
	
	/**
	 * Intercepts only when the superclass and the gesture detector both agree; the detector sees
	 * only events the superclass would already intercept.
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
	 * Clears the disallow-intercept flag after each handled event, so a child's request lasts only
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

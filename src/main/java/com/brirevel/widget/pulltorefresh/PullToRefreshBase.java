package com.brirevel.widget.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.brirevel.R;

/**
 * Vertical LinearLayout holding a header, the view made by createRefreshableView and a footer.
 * Header and footer sit outside the visible area (negative margins). Dragging down at the top (or
 * up at the bottom) scrolls this whole view by half the finger travel, as BounceScrollViewBase
 * does; releasing past the header height starts a refresh and tells the listener: onRefresh for a
 * pull down, onLoadMore for a pull up. onRefreshComplete(success) ends it.
 */
public abstract class PullToRefreshBase extends LinearLayout
{
	public static enum Mode
	{
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;
		
		final boolean canPullDown()
		{
			return this != PULL_UP_TO_REFRESH;
		}
		
		final boolean canPullUp()
		{
			return this != PULL_DOWN_TO_REFRESH;
		}
	}
	
	public static enum TextType
	{
		MAIN, SUB
	}
	
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	
	private static final float FRICTION = 2.0f;
	private static final int SCROLL_DURATION = 250;
	private static final int FRAME_DELAY = 16;
	
	protected View refreshableView;
	
	private LoadingLayout headerLayout;
	
	private LoadingLayout footerLayout;
	
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	
	/**
	 * Direction of the pull in progress: PULL_DOWN_TO_REFRESH or PULL_UP_TO_REFRESH.
	 */
	private Mode currentMode = Mode.PULL_DOWN_TO_REFRESH;
	
	private int state = STATE_RESET;
	
	private int headerHeight;
	
	private int pullOffset = 0;
	
	private int scrollOffset = 0;
	
	private int touchSlop;
	
	private boolean dragging = false;
	
	private float downX;
	
	private float downY;
	
	private float startY;
	
	private PullToRefreshListener listener;
	
	private final Interpolator interpolator = new DecelerateInterpolator();
	
	private Runnable scrollRunnable;

	public PullToRefreshBase(Context context)
	{
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode)
	{
		super(context);
		this.mode = mode;
		init(context, null);
	}
	
	/**
	 * Runs inside the constructor: subclass fields are not set yet, so no hook is called here.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);
	}
	
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);
	
	protected void addRefreshableView(Context context, View refreshableView)
	{
		addViewToLayout(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}
	
	protected final void addViewToLayout(View child, LinearLayout.LayoutParams params)
	{
		super.addView(child, -1, params);
	}
	
	/**
	 * Children declared in XML go into the refreshable view, as in BounceScrollViewBase.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		if (refreshableView instanceof ViewGroup)
		{
			((ViewGroup) refreshableView).addView(child, index, params);
		}
	}
	
	public View getRefreshableView()
	{
		return refreshableView;
	}
	
	protected void initHeaderLayout()
	{
		if (headerLayout == null)
		{
			headerLayout = new LoadingLayout(getContext());
			super.addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		}
	}
	
	protected void initFooterLayout()
	{
		if (footerLayout == null)
		{
			footerLayout = new LoadingLayout(getContext());
			super.addView(footerLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		}
	}
	
	/**
	 * Puts header and footer in their pull state and places them for the mode.
	 */
	protected void initLoadingLayout()
	{
		refreshLabels();
		updateLayoutForMode();
	}
	
	private void updateLayoutForMode()
	{
		if (headerLayout != null)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
			params.height = headerHeight;
			params.topMargin = -headerHeight;
			headerLayout.setVisibility(mode.canPullDown() ? VISIBLE : GONE);
		}
		if (footerLayout != null)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
			params.height = headerHeight;
			params.bottomMargin = -headerHeight;
			footerLayout.setVisibility(mode.canPullUp() ? VISIBLE : GONE);
		}
		requestLayout();
	}
	
	public final void setMode(Mode mode)
	{
		this.mode = mode;
		updateLayoutForMode();
	}
	
	/**
	 * Height of the header and footer, which is also how far a pull must go to refresh.
	 */
	public final void setHeaderHeight(int height)
	{
		headerHeight = height;
		updateLayoutForMode();
	}
	
	/**
	 * Extra distance a pull must go past the header height before a release refreshes.
	 */
	public final void setPullOffset(int offset)
	{
		pullOffset = offset;
	}
	
	public final void setOnRefreshListener(PullToRefreshListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * The label shown while pulling; a pull-down label goes to the header, a pull-up one to the
	 * footer. refreshLabels shows it.
	 */
	public final void setPullLabel(String label, Mode mode)
	{
		if (mode.canPullDown())
		{
			headerLayout.setPullLabel(label);
		}
		if (mode.canPullUp())
		{
			footerLayout.setPullLabel(label);
		}
	}
	
	/**
	 * Shows the labels and icons set so far, unless a pull or refresh is under way.
	 */
	public final void refreshLabels()
	{
		if (state == STATE_RESET)
		{
			headerLayout.pullToRefresh();
			footerLayout.pullToRefresh();
		}
	}
	
	public final void setPullDrawable(Drawable drawable, Mode mode)
	{
		if (mode.canPullDown())
		{
			headerLayout.setPullDrawable(drawable);
		}
		if (mode.canPullUp())
		{
			footerLayout.setPullDrawable(drawable);
		}
	}
	
	public final void setReleaseDrawable(Drawable drawable, Mode mode)
	{
		if (mode.canPullDown())
		{
			headerLayout.setReleaseDrawable(drawable);
		}
		if (mode.canPullUp())
		{
			footerLayout.setReleaseDrawable(drawable);
		}
	}
	
	public final void setRefreshingDrawable(Drawable drawable, Mode mode)
	{
		if (mode.canPullDown())
		{
			headerLayout.setRefreshingDrawable(drawable);
		}
		if (mode.canPullUp())
		{
			footerLayout.setRefreshingDrawable(drawable);
		}
	}
	
	public final void setTextSize(float size, TextType type)
	{
		headerLayout.setTextSize(size, type);
		footerLayout.setTextSize(size, type);
	}
	
	public final void setTextColor(ColorStateList color, TextType type)
	{
		headerLayout.setTextColor(color, type);
		footerLayout.setTextColor(color, type);
	}
	
	/**
	 * Header and footer have room for a last-update line under their label.
	 */
	public boolean isLastUpdateEnabled()
	{
		return true;
	}
	
	public final void setLastUpdatedLabel(CharSequence label)
	{
		headerLayout.setSubText(label);
		footerLayout.setSubText(label);
	}
	
	public int getScrollOffset()
	{
		return scrollOffset;
	}
	
	public void setScrollOffset(int scrollOffset)
	{
		this.scrollOffset = scrollOffset;
	}
	
	/**
	 * The scroll position this view rests at when no pull or refresh shows.
	 */
	protected int getNegatedScrollOffset()
	{
		return -scrollOffset;
	}
	
	protected boolean isReadyForPullDown()
	{
		return isReadyForPullStart();
	}
	
	protected boolean isReadyForPullUp()
	{
		return isReadyForPullEnd();
	}
	
	protected boolean isReadyForPullStart()
	{
		return false;
	}
	
	protected boolean isReadyForPullEnd()
	{
		return false;
	}
	
	private LoadingLayout currentLayout()
	{
		return currentMode == Mode.PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
	}
	
	protected void onPullToRefresh()
	{
		currentLayout().pullToRefresh();
	}
	
	protected void onReleaseToRefresh()
	{
		currentLayout().releaseToRefresh();
	}
	
	/**
	 * Shows the refreshing state and holds the header (or footer) in view.
	 */
	protected void onRefreshing(boolean doScroll)
	{
		currentLayout().refreshing();
		int holdAt = currentMode == Mode.PULL_UP_TO_REFRESH ? headerHeight : -headerHeight;
		if (doScroll)
		{
			smoothScrollTo(holdAt);
		}
		else
		{
			scrollTo(0, holdAt);
		}
	}
	
	/**
	 * Tells the listener: onRefresh for a pull down, onLoadMore for a pull up.
	 */
	protected void onRefreshStarted()
	{
		if (listener != null)
		{
			if (currentMode == Mode.PULL_UP_TO_REFRESH)
			{
				listener.onLoadMore();
			}
			else
			{
				listener.onRefresh();
			}
		}
	}
	
	/**
	 * Called when a refresh ends: header and footer back to their pull state, view scrolled back.
	 */
	protected void onReset()
	{
		headerLayout.pullToRefresh();
		footerLayout.pullToRefresh();
		smoothScrollTo(getNegatedScrollOffset());
	}
	
	/**
	 * Called when a refresh starts, before the listener is told.
	 */
	protected void resetFooter()
	{
		footerLayout.pullToRefresh();
	}
	
	/**
	 * Called after onReset when onRefreshComplete ends a refresh; success is what the caller passed.
	 */
	protected void onRefreshStateChanged(boolean success)
	{
	}
	
	/**
	 * Ends a refresh: true when the data arrived, false when it failed.
	 */
	public void onRefreshComplete(boolean success)
	{
		state = STATE_RESET;
		onReset();
		onRefreshStateChanged(success);
	}
	
	private void startRefresh()
	{
		state = STATE_REFRESHING;
		onRefreshing(true);
		resetFooter();
		onRefreshStarted();
	}
	
	private boolean canPull()
	{
		return (mode.canPullDown() && isReadyForPullDown()) || (mode.canPullUp() && isReadyForPullUp());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction();
		
		if (state == STATE_REFRESHING)
		{
			return false;
		}
		
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
		{
			dragging = false;
		}
		else if (!dragging || action == MotionEvent.ACTION_DOWN)
		{
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					downX = ev.getX();
					downY = ev.getY();
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					checkDragStart(ev);
					break;
			}
		}
		
		return dragging;
	}
	
	private void checkDragStart(MotionEvent ev)
	{
		final float diff = ev.getY() - downY;
		final float absDiff = Math.abs(diff);
		// Slop is measured from the down point, and the move must be mainly vertical.
		if (absDiff > touchSlop && absDiff > Math.abs(ev.getX() - downX))
		{
			if (diff >= 1f && mode.canPullDown() && isReadyForPullDown())
			{
				startDrag(ev.getY(), Mode.PULL_DOWN_TO_REFRESH);
			}
			else if (diff <= -1f && mode.canPullUp() && isReadyForPullUp())
			{
				startDrag(ev.getY(), Mode.PULL_UP_TO_REFRESH);
			}
		}
	}
	
	private void startDrag(float y, Mode direction)
	{
		startY = y;
		dragging = true;
		currentMode = direction;
		state = STATE_PULL_TO_REFRESH;
		onPullToRefresh();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (state == STATE_REFRESHING)
		{
			return false;
		}
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (canPull())
				{
					downX = event.getX();
					downY = event.getY();
					// Returning true on DOWN is needed to receive the following MOVE and UP events.
					return true;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (!dragging)
				{
					checkDragStart(event);
				}
				if (dragging)
				{
					pullTo(event.getY());
					return true;
				}
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (dragging)
				{
					dragging = false;
					if (state == STATE_RELEASE_TO_REFRESH)
					{
						startRefresh();
					}
					else
					{
						state = STATE_RESET;
						currentLayout().pullToRefresh();
						smoothScrollTo(getNegatedScrollOffset());
					}
					return true;
				}
				break;
		}
		
		return false;
	}
	
	/**
	 * Scrolls by half the finger travel since the drag started, never the other way.
	 */
	private void pullTo(float y)
	{
		final int offset;
		if (currentMode == Mode.PULL_UP_TO_REFRESH)
		{
			offset = Math.round(Math.max(startY - y, 0) / FRICTION);
			scrollTo(0, offset);
		}
		else
		{
			offset = Math.round(Math.max(y - startY, 0) / FRICTION);
			scrollTo(0, -offset);
		}
		
		if (offset >= headerHeight + pullOffset)
		{
			if (state != STATE_RELEASE_TO_REFRESH)
			{
				state = STATE_RELEASE_TO_REFRESH;
				onReleaseToRefresh();
			}
		}
		else if (state != STATE_PULL_TO_REFRESH)
		{
			state = STATE_PULL_TO_REFRESH;
			onPullToRefresh();
		}
	}
	
	private void smoothScrollTo(int y)
	{
		if (scrollRunnable != null)
		{
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
		post(scrollRunnable);
	}
	
	/**
	 * Moves the scroll position from one value to another over SCROLL_DURATION.
	 */
	private final class SmoothScrollRunnable implements Runnable
	{
		private final int from;
		
		private final int to;
		
		private final long start = SystemClock.uptimeMillis();
		
		SmoothScrollRunnable(int from, int to)
		{
			this.from = from;
			this.to = to;
		}
		
		@Override
		public void run()
		{
			float progress = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) SCROLL_DURATION);
			scrollTo(0, Math.round(from + (to - from) * interpolator.getInterpolation(progress)));
			if (progress < 1f)
			{
				postDelayed(this, FRAME_DELAY);
			}
		}
	}
}

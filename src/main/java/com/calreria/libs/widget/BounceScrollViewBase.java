/*
 * Wraps content built by a subclass in a FrameLayout and lets the user drag the whole view past
 * the content's start or end along one axis. onInterceptTouchEvent decides when a drag begins,
 * using the subclass's canPullFromStart and canPullFromEnd answers. onTouchEvent then turns the
 * finger distance into a scroll offset through setBounceOffset, and on release posts a
 * ScrollBackRunnable. Both handlers share the dragging flag, scrollState and the two touch points.
 * createContent runs inside the superclass constructor, so subclass field initializers have not
 * run yet when it is called.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calreria.libs.AttrIds;

public abstract class BounceScrollViewBase extends LinearLayout {
	/**
	 * Scrolling Direction
	 */
	public static enum ScrollDirection {
		SCROLL_DIRECTION_VERTICAL, SCROLL_DIRECTION_HORIZONTAL;

		/**
		 * Any value other than 1 falls back to vertical.
		 */
		static ScrollDirection mapIntToValue(int modeInt) {
			switch (modeInt) {
			case 0:
				return SCROLL_DIRECTION_VERTICAL;
			case 1:
				return SCROLL_DIRECTION_HORIZONTAL;
			}

			return SCROLL_DIRECTION_VERTICAL;
		}
	}

	/**
	 * Pull Mode
	 */
	public static enum ScrollMode {
		PULL_FROM_START, PULL_FROM_END, BOTH, NONE;

		/**
		 * Values outside 0 to 3 map to BOTH.
		 */
		static ScrollMode mapIntToValue(int modeInt) {
			switch (modeInt) {
			case 0:
				return PULL_FROM_START;

			case 1:
				return PULL_FROM_END;

			case 2:
				return BOTH;

			case 3:
				return NONE;

			default:
				return BOTH;
			}
		}
	}

	/**
	 * Records which edge the current drag started from, which selects the clamp used in
	 * onTouchEvent.
	 */
	public enum ScrollState {
		ScrollState_Initial, ScrollState_FromStart, ScrollState_FromEnd
	}

	protected FrameLayout contentContainer;
	protected View contentView;

	protected boolean dragging = false;
	protected ScrollState scrollState = ScrollState.ScrollState_Initial;
	protected ScrollMode scrollMode = ScrollMode.BOTH;
	protected ScrollDirection scrollDirection = ScrollDirection.SCROLL_DIRECTION_VERTICAL;

	/**
	 * Where the gesture started; onTouchEvent measures the offset from here. lastPoint tracks the
	 * most recent accepted position.
	 */
	protected PointF downPoint = new PointF(0, 0);
	protected PointF lastPoint = new PointF(0, 0);

	private int touchSlop = 0;

	Interpolator interpolator = new DecelerateInterpolator();
	private ScrollBackRunnable scrollBackRunnable = null;
	private View cachedView = null;

	private boolean bounceEnabled = false;

	public BounceScrollViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);

		scrollMode = ScrollMode.NONE;

		// Reads only index 0 of the attribute set, as the bounce flag with a default of false; the
		// array must be recycled after use. The scroll direction keeps its vertical default here.
		TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.bounceAttrs, 0, 0);
		bounceEnabled = array.getBoolean(0, false);
		array.recycle();

		initialize(context);
	}

	public BounceScrollViewBase(Context context, ScrollDirection scrollDirection, ScrollMode scrollMode) {
		super(context);
		this.scrollDirection = scrollDirection;
		this.scrollMode = scrollMode;

		initialize(context);
	}

	private void initialize(Context context) {
		if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL)
			setOrientation(LinearLayout.HORIZONTAL);
		else
			setOrientation(LinearLayout.VERTICAL);

		setGravity(Gravity.CENTER);

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();

		// When the subclass returns null, no container is created and addView drops every child.
		contentView = createContent(context);

		if (contentView != null) {
			contentContainer = new FrameLayout(context);
			contentContainer.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			android.widget.LinearLayout.LayoutParams lps = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			// add container View to parent LinearLayout
			super.addView(contentContainer, -1, lps);
		}
	}

	protected abstract View createContent(Context context);

	protected abstract boolean canPullFromStart();

	protected abstract boolean canPullFromEnd();

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// UP and CANCEL always end the drag. Once dragging is set, later MOVE events skip
		// detection and the method keeps returning true, so the children stop receiving them.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			dragging = false;
		} else if (!dragging || action == MotionEvent.ACTION_DOWN) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isScrollable()) {
					lastPoint.x = downPoint.x = ev.getX();
					lastPoint.y = downPoint.y = ev.getY();
					dragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isScrollable()) {
					final float x = ev.getX();
					final float y = ev.getY();

					final float diff, oppositeDiff, absDiff;
					if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
						// lastPoint changes only when a drag starts, so until then diff is the
						// total travel since ACTION_DOWN.
						diff = x - lastPoint.x;
						oppositeDiff = y - lastPoint.y;
					} else {
						diff = y - lastPoint.y;
						oppositeDiff = x - lastPoint.x;
					}
					absDiff = Math.abs(diff);

					// Motion must exceed the platform touch slop and be larger along the scroll
					// axis than across it. For example, with a slop of 16, a vertical move of 30
					// down and 10 across starts a FromStart drag.
					if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
						if (diff >= 1f && canPullFromStart()) {
							lastPoint.x = x;
							lastPoint.y = y;
							dragging = true;
							scrollState = ScrollState.ScrollState_FromStart;
						}

						if (diff <= -1f && canPullFromEnd()) {
							lastPoint.x = x;
							lastPoint.y = y;
							dragging = true;
							scrollState = ScrollState.ScrollState_FromEnd;
						}
					}
				}
				break;
			}
		}

		return dragging;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		long stopDelay = 0;
		// Touches that begin on a screen edge are refused.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				if (scrollBackRunnable != null) {
					scrollBackRunnable.stop();
				}
				// Only a nonzero offset needs animating back. A previous runnable is stopped first
				// so two animations never fight over the scroll position.
				int scroll = (scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) ? getScrollX() : getScrollY();
				if (scroll != 0) {
					scrollBackRunnable = new ScrollBackRunnable(this, scroll);
					// stopDelay is 0 here, so the runnable is posted for the next pass of the
					// message queue.
					if (stopDelay > 0)
						this.postDelayed(scrollBackRunnable, stopDelay);
					else
						this.post(scrollBackRunnable);
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			if (isScrollable()) {
				lastPoint.x = downPoint.x = event.getX();
				lastPoint.y = downPoint.y = event.getY();
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				lastPoint.x = event.getX();
				lastPoint.y = event.getY();

				final float downPointComponent, lastPointComponent;
				if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
					downPointComponent = downPoint.x;
					lastPointComponent = lastPoint.x;
				} else {
					downPointComponent = downPoint.y;
					lastPointComponent = lastPoint.y;
				}
				if (scrollState == ScrollState.ScrollState_FromStart) {
					// The offset is half the finger travel and clamped to one sign. For example,
					// down at y=100 and now at y=300 gives min(-200, 0) / 2 = -100, so the content
					// shifts 100 down. Moving back above 100 pins it at 0 instead of flipping
					// direction.
					setBounceOffset(Math.round(Math.min(downPointComponent - lastPointComponent, 0) / 2));
				} else {
					setBounceOffset(Math.round(Math.max(downPointComponent - lastPointComponent, 0) / 2));
				}
				return true;
			}
			break;
		}

		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (null != contentContainer) {
			// Forces the container to exactly the view's size along the scroll axis, so the bounce
			// offset is measured against one page of content.
			android.widget.LinearLayout.LayoutParams lps = (android.widget.LinearLayout.LayoutParams) contentContainer.getLayoutParams();

			if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
				// content width has to match width
				if (lps.width != w) {
					lps.width = w;
					contentContainer.requestLayout();
				}
			} else {
				// content height has to match height
				if (lps.height != h) {
					lps.height = h;
					contentContainer.requestLayout();
				}
			}
		}

		post(new LayoutRefreshRunnable(this));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == null) {
			return;
		}

		// Children are placed inside the created content, not beside it; if that content is not a
		// ViewGroup the child is dropped silently.
		if (contentView != null && contentView instanceof ViewGroup) {
			((ViewGroup) contentView).addView(child, index, params);
		}
	}

	public final boolean isBounceEnabled() {
		return bounceEnabled;
	}

	private boolean isScrollable() {
		return canPullFromStart() || canPullFromEnd();
	}

	/**
	 * Scrolls the content to the given offset, limited to half of the view's
	 * size in the scroll direction.
	 * 
	 * @param newOffset
	 *            the requested offset
	 */
	protected final void setBounceOffset(int newOffset) {
		int maxOffset;
		if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
			maxOffset = Math.round((float) getWidth() / 2f);
		} else {
			maxOffset = Math.round((float) getHeight() / 2f);
		}

		// The offset is clamped to half the view's size. For a height of 800, maxOffset is 400, so
		// a request of -500 becomes -400.
		newOffset = Math.min(maxOffset, Math.max(-maxOffset, newOffset));

		if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
			scrollTo(newOffset, 0);
		} else {
			scrollTo(0, newOffset);
		}
	}
}

package com.calreria.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Two children: a left pane (child 0) and the content (child 1) lying over it. Opening slides the
 * content right by the pane's width, closing slides it back. The listener is told when a slide
 * starts and when it settles.
 */
public class SlidingPaneLayout extends FrameLayout {
	private static final int DURATION = 250;
	private static final int FRAME_DELAY = 16;
	private static final int EDGE_DP = 24;

	private final Interpolator interpolator = new DecelerateInterpolator();
	private final int touchSlop;
	private Drawable shadow;
	private LoadingStateListener listener;
	private int offset = 0;
	private boolean open = false;
	private boolean moving = false;
	private boolean dragEnabled = false;
	private boolean dragging = false;
	private boolean firstTab = true;
	private float downX;
	private float downY;
	private int downOffset;
	private Runnable slideRunnable;

	public SlidingPaneLayout(Context context) {
		this(context, null);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Lets the content be dragged: right to open, left (or a tap on it) to close.
	 */
	public void enableDrag() {
		dragEnabled = true;
	}

	/**
	 * Drawn along the content's left edge while the pane shows.
	 */
	public void setShadowDrawable(Drawable shadow) {
		this.shadow = shadow;
		invalidate();
	}

	public void setLoadingStateListener(LoadingStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Whether the pane is open (or opening).
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * Closes the pane.
	 */
	public void closePane() {
		slideTo(0);
	}

	/**
	 * Opens the pane.
	 */
	public void openPane() {
		slideTo(paneWidth());
	}

	/**
	 * Tells which page the content shows: on the first page a drag to the right from anywhere
	 * opens the pane; on the others only one from the left edge does, the rest turn the pages.
	 */
	public void selectTab(int position) {
		firstTab = position == 0;
	}

	private View content() {
		return getChildAt(1);
	}

	private int paneWidth() {
		return getChildAt(0).getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		content().offsetLeftAndRight(offset);
	}

	private void setOffset(int newOffset) {
		content().offsetLeftAndRight(newOffset - offset);
		offset = newOffset;
		invalidate();
	}

	private void startMoving() {
		if (!moving) {
			moving = true;
			if (listener != null) {
				listener.onStartLoading();
			}
		}
	}

	private void slideTo(final int target) {
		open = target > 0;
		if (slideRunnable != null) {
			removeCallbacks(slideRunnable);
		}
		startMoving();
		final int from = offset;
		final long start = SystemClock.uptimeMillis();
		slideRunnable = new Runnable() {
			@Override
			public void run() {
				float progress = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
				setOffset(Math.round(from + (target - from) * interpolator.getInterpolation(progress)));
				if (progress < 1f) {
					postDelayed(this, FRAME_DELAY);
				} else {
					moving = false;
					if (listener != null) {
						listener.onStopLoading();
					}
				}
			}
		};
		post(slideRunnable);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!dragEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset;
			dragging = false;
			// While open, touches on the content close the pane instead of reaching it.
			return open && downX >= offset;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			break;
		}
		return dragging;
	}

	/**
	 * A mainly sideways move: to the right while closed (see selectTab), to the left while open.
	 */
	private void checkDragStart(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			float edge = EDGE_DP * getResources().getDisplayMetrics().density;
			if ((dx > 0 && !open && (firstTab || downX < edge)) || (dx < 0 && open)) {
				dragging = true;
				startMoving();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return dragEnabled;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDragStart(ev);
			}
			if (dragging) {
				setOffset(Math.max(0, Math.min(paneWidth(), downOffset + Math.round(ev.getX() - downX))));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				slideTo(offset > paneWidth() / 2 ? paneWidth() : 0);
			} else if (open) {
				closePane();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && offset > 0) {
			shadow.setBounds(offset - shadow.getIntrinsicWidth(), 0, offset, getHeight());
			shadow.draw(canvas);
		}
	}
}

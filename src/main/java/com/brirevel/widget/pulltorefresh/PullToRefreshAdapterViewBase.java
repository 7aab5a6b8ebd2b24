/*
 * Pull-to-refresh base for AbsListView content. The list is wrapped in a FrameLayout that also
 * holds an optional empty view. Pull checks use the list's scroll position: a pull down may start
 * only at the very top, and a pull up only at the very bottom. Every constructor registers this
 * object as the list's scroll listener; only state changes are passed on, to an overridable hook.
 * The scroll offset stored here is returned to the base class as is, and negated by
 * getNegatedScrollOffset.
 */
package com.brirevel.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshAdapterViewBase extends
		PullToRefreshBase implements AbsListView.OnScrollListener {

	private int pendingPosition = -1;
	private View emptyView;
	private FrameLayout container;
	private boolean refreshEnabled;

	/**
	 * While this stays true the empty view does not follow this view's scrolling. Only when it is
	 * false does onScrollChanged move it by the negated offsets.
	 */
	private boolean emptyViewFixed = true;
	private int scrollOffset = 0;

	private Context context;

	@Override
	protected final void addRefreshableView(Context context, View contentView) {
		final AbsListView absListView = (AbsListView) contentView;

		// The frame lets the empty view sit over the list at full size. Height 0 with weight 1
		// gives the frame whatever height the LinearLayout has left.
		container = new FrameLayout(context);
		container.addView(absListView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
		addViewToLayout(container, lp);

	}

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		this.context = context;
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context,
			PullToRefreshBase.Mode mode) {
		super(context, mode);
		this.context = context;
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	/**
	 * Per-scroll events are ignored; only scroll state changes are forwarded.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Subclasses override the int-only hook, because this listener method is final.
		onScrollStateChanged(scrollState);
	}

	protected void onScrollStateChanged(int scrollState) {
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (emptyView != null && !emptyViewFixed) {
			emptyView.scrollTo(-l, -t);
		}
	}

	public final void setEmptyView(View newEmptyView) {
		// The previous empty view is removed from the frame first, so at most one is ever
		// attached.
		if (emptyView != null) {
			container.removeView(emptyView);
			emptyView = null;
		}
		if (newEmptyView != null) {
			// Clickable, so touches on the empty view are handled by it.
			newEmptyView.setClickable(true);
			// A view can have only one parent, and addView throws IllegalStateException otherwise,
			// so it is detached first.
			ViewParent parent = newEmptyView.getParent();
			if (parent != null
					&& (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(newEmptyView);
			}

			container.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// A list that implements ViewConsumer receives the empty view itself instead of going
			// through AbsListView.setEmptyView.
			if (refreshableView instanceof ViewConsumer) {
				((ViewConsumer) refreshableView).accept(newEmptyView);
			} else {
				((AbsListView) refreshableView).setEmptyView(newEmptyView);
			}
			emptyView = newEmptyView;
		}
	}

	public final void disableRefresh() {
		refreshEnabled = false;
	}

	// true when the list is scrolled to its very bottom (or has nothing to show)
	@Override
	protected final boolean isReadyForPullUp() {
		boolean result;

		final Adapter adapter = ((AbsListView) refreshableView).getAdapter();

		// With no adapter or no items there is nothing to scroll, so a pull up may always start.
		if ((null == adapter) || (adapter.isEmpty())) {
			result = true;
		} else {
			final AbsListView adapterView = (AbsListView) refreshableView;

			// Children are indexed from the first visible position. For example, with first
			// visible 10 and last visible 14 the last row is child 4. It counts as fully shown
			// when its bottom minus the list's bottom padding is at most the list's bottom.
			if (adapterView.getLastVisiblePosition() == (adapterView.getCount() - 1)) {
				final int firstVisiblePosition = adapterView
						.getFirstVisiblePosition();
				final int childIndex = (adapterView.getLastVisiblePosition() - firstVisiblePosition);
				final View lastVisibleChild = adapterView
						.getChildAt(childIndex);

				if (null != lastVisibleChild) {
					result = (lastVisibleChild.getBottom()
							- adapterView.getPaddingBottom() <= adapterView
								.getBottom());
				} else {
					// The last row is not laid out yet, so the list is not treated as at the
					// bottom.
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * These overrides only delegate to the base class. Those marked final cannot be changed by
	 * subclasses, while onRefreshStarted, onRefreshing and onReset stay overridable.
	 */
	@Override
	protected final void onPullToRefresh() {
		super.onPullToRefresh();
	}

	@Override
	protected final void onReleaseToRefresh() {
		super.onReleaseToRefresh();
	}

	@Override
	protected void onRefreshStarted() {
		super.onRefreshStarted();
	}

	@Override
	protected void onRefreshing(boolean visible) {
		super.onRefreshing(visible);
	}

	@Override
	protected void onReset() {
		super.onReset();
	}

	@Override
	protected final int getNegatedScrollOffset() {
		return -scrollOffset;
	}

	@Override
	public final int getScrollOffset() {
		return scrollOffset;
	}

	@Override
	public final void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;

	}

	// true when the list is scrolled to its very top (or only its empty view is showing)
	@Override
	protected final boolean isReadyForPullDown()  {
		boolean result;
		final Adapter adapter = ((AbsListView) refreshableView).getAdapter();

		if ((null == adapter) || (adapter.isEmpty())) {
			// With no items, a visible empty view means the pull may start at once. Otherwise the
			// laid-out children decide.
			final View emptyView = ((AbsListView) refreshableView).getEmptyView();

			if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
				result = true;
			} else {
				if (((AbsListView) refreshableView).getChildCount() > 0) {
					final int firstVisiblePosition = ((AbsListView) refreshableView)
							.getFirstVisiblePosition();

					// At position 0, the first child must sit at or below the top padding. For
					// example, a child top of 20 with padding 20 and list top 0 gives 0 >= 0, so
					// the pull is allowed.
					if (firstVisiblePosition == 0) {
						View firstVisibleChild = ((AbsListView) refreshableView).getChildAt(0);
						if (firstVisibleChild != null) {
							result = (firstVisibleChild.getTop() - ((AbsListView) refreshableView)
									.getPaddingTop()) >= ((AbsListView) refreshableView)
									.getTop();
						} else {
							result = true;
						}
					} else {
						result = false;
					}
				} else {
					// No children at all means nothing is scrolled, so a pull down may start.
					result = true;
				}
			}
		} else {
			if (((AbsListView) refreshableView).getFirstVisiblePosition() == 0) {
				final View firstVisibleChild = ((AbsListView) refreshableView).getChildAt(0);
				if (firstVisibleChild != null) {
					result = (firstVisibleChild.getTop() - ((AbsListView) refreshableView)
							.getPaddingTop()) >= ((AbsListView) refreshableView).getTop();
				} else {
					// The adapter has items but no child is laid out yet, so the pull is refused.
					// This differs from the empty-adapter case, which returns true.
					result = false;
				}
			} else {
				result = false;
			}

		}

		return result;
	}
}

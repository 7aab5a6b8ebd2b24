/*
 * Drives the pull-to-refresh scroll view and list view with made-up touch events and scroll-state
 * calls under Robolectric. The listeners count refreshes and page loads in fields, which start at
 * zero because JUnit creates a new instance for each test. show() places the view as the
 * activity's content, pull() plays a down, move, up gesture, and idle() advances the main looper
 * by a second so animations can settle.
 */
package com.brirevel.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	private int refreshes;
	private int pages;

	private final PullToRefreshListener listener = new PullToRefreshListener() {
		@Override
		public void onRefresh() {
			refreshes++;
		}

		@Override
		public void onLoadMore() {
		}
	};

	private static void show(Activity activity, View view) {
		FrameLayout root = new FrameLayout(activity);
		root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setContentView(root);
		// Running the looper once lets layout finish before any touch is sent.
		ShadowLooper.idleMainLooper();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Every event uses the same time, x = 100 and meta state 0, and recycle() returns it to
		// the pool after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void pull(View view, float distance) {
		touch(view, MotionEvent.ACTION_DOWN, 100);
		// Moves go in 20 px steps from y = 120 up to 100 + distance; for example, distance 60
		// gives moves at 120, 140 and 160, then the up at 160.
		for (float y = 120; y <= 100 + distance; y += 20) {
			touch(view, MotionEvent.ACTION_MOVE, y);
		}
		touch(view, MotionEvent.ACTION_UP, 100 + distance);
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceUntilSetRefreshingEndsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		PullToRefreshScrollView view = new PullToRefreshScrollView(activity);
		TextView content = new TextView(activity);
		content.setHeight(2000);
		view.addView(content);
		view.setOnRefreshListener(listener);
		show(activity, view);
		int header = activity.getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);

		pull(view, header); // half the finger travel: not past the header
		idle();
		assertEquals(0, refreshes);
		assertEquals(0, view.getScrollY());

		pull(view, header * 3);
		// Checked before idle(), so onRefresh must fire during the gesture itself.
		assertEquals(1, refreshes);
		idle();
		assertEquals(-header, view.getScrollY()); // header held in view while refreshing

		// A pull while the view is refreshing must not start a second refresh.
		pull(view, header * 3);
		assertEquals(1, refreshes);

		// Ending the refresh lets the header scroll back to 0, and after that a new pull must
		// refresh again.
		view.onRefreshComplete(true);
		idle();
		assertEquals(0, view.getScrollY());
		pull(view, header * 3);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerAsksForTheNextPageOnceAndShowsNoMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		BrireVelPullToRefreshListView view = new BrireVelPullToRefreshListView(activity);
		ListView list = (ListView) view.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		view.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public boolean onLoadMore() {
				pages++;
				return true;
			}
		});
		show(activity, view);

		// Two idle states in a row must ask for exactly one page, because the first load has not
		// finished yet.
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, pages);

		// finishLoad(false) must switch the footer to the no-more-data text and stop any further
		// load requests.
		view.finishLoad(false);
		TextView footerText = (TextView) list.findViewById(R.id.footer_text);
		assertEquals(activity.getString(R.string.pull_to_refresh_load_more_no_data), footerText.getText().toString());
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, pages);
	}
}

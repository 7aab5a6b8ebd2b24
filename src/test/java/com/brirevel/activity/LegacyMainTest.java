/*
 * Tests the legacy main screen (category bar, pager, left menu, double-back exit), its teardown
 * while a delayed cache read is pending, and the tips list with highlight, load-more and pull
 * refresh. drag builds one synthetic gesture of a down, ten moves and an up. pullUp scrolls a
 * refresh list to its last row and drags upward on it. rowText builds a row view past the header
 * views. All waiting goes through LoginTest.waitFor.
 */
package com.brirevel.activity;

import static com.brirevel.activity.LoginTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.MainActivity;
import com.brirevel.R;
import com.brirevel.util.BackgroundWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The legacy main screen and its tips list. */
@RunWith(AppTestRunner.class)
public class LegacyMainTest {

	/** Drags a finger over the view from y to y (a pull down when to > from, a pull up otherwise). */
	static void drag(View v, float from, float to) {
		// All events share one timestamp; only the y positions change.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: from 400 to 20 gives 362, 324, … , 20.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Scrolls the refresh list to its end and pulls up there. */
	static void pullUp(Activity a, int id) {
		ListView list = RecProgressTest.rows(a, id);
		// Selecting the last row and idling lays the list out at its end, so the upward drag
		// starts at the bottom.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		drag(a.findViewById(id), 400, 20);
	}

	static TextView rowText(ListView list, int position, int id) {
		// Skips the header views, so position 0 is the first data row.
		return (TextView) list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(id);
	}

	@Test
	public void channelsCategoryBarLeftMenuAndDoubleBackExit() throws Exception {
		AppTestSupport.startServer();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ViewGroup bar = (ViewGroup) m.findViewById(R.id.radio_group_content);
		ViewPager pager = (ViewPager) m.findViewById(R.id.container);
		// The bar has five children for three pages: child 4 opens page 2, and child 2 matches
		// page 1.
		waitFor(() -> bar.getChildCount() == 5);
		assertEquals("急招", ((TextView) bar.getChildAt(2)).getText().toString());
		assertEquals(3, pager.getAdapter().getCount());
		ListView jobs = RecProgressTest.rows(m, R.id.job_list);
		waitFor(() -> jobs.getAdapter().getCount() > 3);
		assertEquals(View.GONE, m.findViewById(R.id.loading_tips).getVisibility());

		bar.getChildAt(4).performClick(); // a category opens its page
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1); // a swiped page selects its category
		ShadowLooper.idleMainLooper();
		assertTrue(bar.getChildAt(2).isSelected());
		assertFalse(bar.getChildAt(4).isSelected());

		// Menu rows use ids 0 to 4 as view ids; while the pane is closed, tapping row 3 starts
		// nothing.
		View row = m.findViewById(3);
		row.performClick(); // pane closed: menu rows do nothing
		assertNull(shadowOf(m).getNextStartedActivity());
		Class<?>[] screens = { RecPorgressListActivity.class, MyAccountActivity.class, BrireVelNewsActivity.class, AppFeedbackActivity.class };
		m.onLeftButtonClick(null);
		assertTrue(m.isLeftPaneOpen());
		// Ids 1 to 4 map in order onto screens, each starting its activity while the pane is open.
		for (int i = 1; i <= 4; i++) {
			m.findViewById(i).performClick();
			assertEquals(screens[i - 1].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		// Row 0 closes the pane and returns the pager to page 0.
		m.findViewById(0).performClick(); // 今日主推: back to the first page
		ShadowLooper.idleMainLooper();
		assertFalse(m.isLeftPaneOpen());
		assertEquals(0, pager.getCurrentItem());

		// Resetting first makes sure the toast checked next comes from this back press.
		ShadowToast.reset();
		m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(m.getString(R.string.exit_app_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// 2100 ms of real time runs past the exit window, so the next back warns again and only
		// the third one, right after, finishes.
		Thread.sleep(2100); // too late: this back only warns again
		m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(m.isFinishing());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(m.isFinishing());
	}

	@Test
	public void closedBeforeAPageReadsItsCacheLeavesTheWorkerRunning() throws Exception {
		AppTestSupport.startServer();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
		ViewGroup bar = (ViewGroup) c.get().findViewById(R.id.radio_group_content);
		waitFor(() -> bar.getChildCount() == 5);
		bar.getChildAt(4).performClick(); // the page reads its cache on the worker 500 ms later
		// Destroyed before the 500 ms delay ends; the looper then advances 600 ms so the pending
		// cache read fires after destruction.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		CountDownLatch next = new CountDownLatch(1);
		// Posts a task with no delay; the latch opens only if the worker still runs tasks, waiting
		// at most 5 s.
		BackgroundWorker.getInstance().postDelayed(next::countDown, 0);
		assertTrue(next.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void tipsRefreshLoadMoreAndImportantHighlighted() throws Exception {
		AppTestSupport.startServer();
		BrireVelNewsActivity a = Robolectric.buildActivity(BrireVelNewsActivity.class).setup().visible().get();
		ListView list = RecProgressTest.rows(a, R.id.news_list);
		// The first page holds 20 tips.
		waitFor(() -> a.news.mList.size() == 20);
		int highlight = a.getResources().getColor(R.color.highlight_text);
		assertEquals("推荐奖金发放规则调整", rowText(list, 0, R.id.name).getText().toString());
		// The first tip is drawn in the highlight color; the second is not.
		assertEquals(highlight, rowText(list, 0, R.id.name).getCurrentTextColor());
		assertNotEquals(highlight, rowText(list, 1, R.id.name).getCurrentTextColor());

		pullUp(a, R.id.news_list);
		// 21 means the second page added one tip.
		waitFor(() -> a.news.mList.size() == 21);
		assertEquals("推客周报第1期", rowText(list, 20, R.id.name).getText().toString());
		ShadowToast.reset();
		// A pull-up with no more data only shows the no-data toast.
		pullUp(a, R.id.news_list);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.pull_to_refresh_load_more_no_data), ShadowToast.getTextOfLatestToast());

		// Back at the first row, with the looper idled one second before the downward drag from
		// 100 to 450.
		list.setSelection(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drag(a.findViewById(R.id.news_list), 100, 450);
		// The refresh reloads page one only, dropping the 21st tip.
		waitFor(() -> a.news.mList.size() == 20); // a refresh starts again from the first page
		assertEquals(20, a.news.mList.size());
	}
}

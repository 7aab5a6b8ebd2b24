/*
 * Drives the home tab, as the app's main activity hosts it, against the local test server started
 * by AppTestSupport. It checks the section sizes, the banner's auto-advance and indicator, a
 * restart from saved topics, the screen each banner item, tile and grid cell launches, and error
 * recovery by pull refresh. loadedHome builds MainActivityV2, empties its queue of started
 * intents, and waits for job topics. Tests then read the activity's topicList and views directly.
 * clickAndGetStarted and waitUntil are static so other tests reuse them. The RealTabs shadow
 * classes in @Config are installed for every test here.
 */
package com.brirevel.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.MainActivityV2;
import com.brirevel.RealTabs;
import com.brirevel.R;
import com.brirevel.entity.TopicListEntity;
import com.brirevel.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Home tab (HomeActivity3) against the server stand-in: sections, cache, banner, where each tile leads. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class})
public class HomeTabTest {

	/** Idles the main looper until the condition holds (replies come on network threads); at most 60 s. */
	static void waitUntil(Callable<Boolean> done) throws Exception {
		// Checks the condition before each round. Each round sleeps 20 ms of real time so network
		// threads can reply, then advances the main looper by 20 ms to deliver their posts. The
		// loop stops at the 60 s deadline.
		for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		// Checks the condition once more, so a condition that became true on the last round still
		// passes.
		assertTrue("timed out", done.call());
	}

	static Intent clickAndGetStarted(Activity a, View v) {
		// performClick returns true only when a click listener ran, so an unwired view fails here
		// instead of yielding a stale intent.
		assertTrue(v.performClick());
		// Each call removes one intent from the shadow's queue, so successive calls return
		// successive starts, or null once none remain.
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	/** Index of the selected dot of a PageIndicator. */
	static int selectedDot(ViewGroup indicator) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// A dot counts as selected only when its ShapeDrawable paint has exactly this ARGB
			// color. A background of any other type throws ClassCastException. -1 means no dot
			// matched.
			if (((ShapeDrawable) indicator.getChildAt(i).getBackground()).getPaint().getColor() == 0xFF3F8FE0) {
				return i;
			}
		}
		return -1;
	}

	/** The home tab as the app starts it. */
	static HomeActivity3 loadedHome() throws Exception {
		AppTestSupport.startServer();
		MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().visible().get();
		// The tab host's current activity must be the home tab; the cast fails otherwise. The
		// variable is final because the wait lambda reads it.
		final HomeActivity3 home = (HomeActivity3) main.getCurrentActivity();
		// Pops every intent main started during setup, leaving its queue empty.
		while (Shadows.shadowOf((Activity) main).getNextStartedActivity() != null) {
			// the first-run guide
		}
		waitUntil(() -> home.topicList.normalJobTopics.size() > 0);
		return home;
	}

	@Test
	public void homeShowsTopicsThenCacheFirstAndBannerAdvances() throws Exception {
		HomeActivity3 home = loadedHome();
		// Four ad topics back the four indicator dots below and the four banner items clicked in
		// eachTopicTypeOpensItsScreen.
		assertEquals(4, home.topicList.adTopics.size());
		assertEquals(View.VISIBLE, home.findViewById(R.id.banner_layout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.colorfull_company).getVisibility());
		GridView categories = (GridView) home.findViewById(R.id.high_street_jobs).findViewById(R.id.grid);
		assertEquals(6, categories.getAdapter().getCount()); // five topics, padded to an even count
		GridView special = (GridView) home.findViewById(R.id.high_level_jobs).findViewById(R.id.grid);
		assertEquals(2, special.getAdapter().getCount());
		ViewPager companies = (ViewPager) home.findViewById(R.id.adv_company).findViewById(R.id.pager);
		// One page of quality companies; the navigation test clicks cell 2 on that page.
		assertEquals(1, companies.getAdapter().getCount());

		// Auto-advance every 3 s, with its indicator.
		ViewPager banner = (ViewPager) home.findViewById(R.id.pager_banner);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.indicator);
		assertEquals(4, dots.getChildCount());
		int first = banner.getCurrentItem();
		// 3100 ms is just past one 3 s period, so exactly one advance is expected. The dot index
		// wraps: a start at item 3 gives item 4 and dot 0.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals(first + 1, banner.getCurrentItem());
		assertEquals((first + 1) % 4, selectedDot(dots));

		// A second start shows the saved topics before any request is answered.
		HomeActivity3 again = Robolectric.buildActivity(HomeActivity3.class).setup().get();
		assertEquals(5, again.topicList.normalJobTopics.size());
		assertEquals(View.GONE, again.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void eachTopicTypeOpensItsScreen() throws Exception {
		HomeActivity3 home = loadedHome();
		ViewPager banner = (ViewPager) home.findViewById(R.id.pager_banner);
		View[] ads = new View[4];
		for (int i = 0; i < 4; i++) {
			// instantiateItem builds each banner page's view directly, so all four can be clicked
			// without swiping the pager.
			ads[i] = (View) banner.getAdapter().instantiateItem(banner, i);
		}
		// JOB_LIST, with the topic's share data
		Intent it = clickAndGetStarted(home, ads[0]);
		assertEquals(JobListActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(101, it.getIntExtra("id", 0));
		assertEquals(6, it.getIntExtra("type", 0));
		assertEquals(1, it.getIntExtra("channel_id", 0));
		assertEquals("本周热招岗位", it.getStringExtra("title"));
		assertEquals("http://www.jobs.example/topic/101", it.getStringExtra("share_url"));
		assertEquals("本周热招岗位", it.getStringExtra("share_title"));
		assertEquals("推荐好友入职，奖金最高一万元", it.getStringExtra("share_desc"));
		// Only the end of the image URL is checked, not its host.
		assertTrue(it.getStringExtra("share_image_url").endsWith("/img/red.png"));
		// COMPANY_LIST, with its share data
		it = clickAndGetStarted(home, ads[1]);
		assertEquals(CompanyListActivity2.class.getName(), it.getComponent().getClassName());
		assertEquals(102, it.getIntExtra("id", 0));
		assertEquals("http://www.jobs.example/topic/102", it.getStringExtra("share_url"));
		// URL
		it = clickAndGetStarted(home, ads[2]);
		assertEquals(EventActivity.class.getName(), it.getComponent().getClassName());
		// The event URL ends with an empty token parameter.
		assertEquals("http://www.jobs.example/event/bole.html?token=", it.getStringExtra("url"));
		// COMPANY with a job: the company page filtered to that job
		it = clickAndGetStarted(home, ads[3]);
		assertEquals(CompanySpecialActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1004L, it.getLongExtra("jtid", 0));
		assertTrue(it.getBooleanExtra("filter", false));

		// Tiles: a company tile is never filtered.
		it = clickAndGetStarted(home, home.findViewById(R.id.small_top));
		assertEquals(CompanySpecialActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(112, it.getIntExtra("id", 0));
		// The banner's company item with a job adds jtid and filter; this company tile adds
		// neither.
		assertFalse(it.hasExtra("jtid"));

		// Category grid → the specials by channel, titled by the cell.
		GridView categories = (GridView) home.findViewById(R.id.high_street_jobs).findViewById(R.id.grid);
		// Cell 1 of the category grid. Its click starts the channel specials, titled with the
		// cell's text.
		it = clickAndGetStarted(home, categories.getAdapter().getView(1, null, categories));
		assertEquals(JobSpecialActivityV2.class.getName(), it.getComponent().getClassName());
		assertEquals(142, it.getIntExtra("id", 0));
		assertEquals("产品与设计", it.getStringExtra("title"));

		// Quality-company pager → a company page.
		ViewPager companies = (ViewPager) home.findViewById(R.id.adv_company).findViewById(R.id.pager);
		GridView grid = (GridView) companies.findViewById(R.id.grid);
		it = clickAndGetStarted(home, grid.getAdapter().getView(2, null, grid));
		assertEquals(CompanySpecialActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("千游互娱", it.getStringExtra("title"));
	}

	@Test
	public void errorAsksToPullThenPullDownReloads() throws Exception {
		AppTestSupport.startServer();
		String url = ApiClient.baseUrl;
		// Nothing listens on port 1 of the loopback address, so every request from this start
		// fails.
		ApiClient.baseUrl = "http://127.0.0.1:1/index.php"; // the server cannot be reached
		new TopicListEntity().delete("1"); // no saved topics: the error goes into the page
		final HomeActivity3 home = Robolectric.buildActivity(HomeActivity3.class).setup().visible().get();
		final TextView message = (TextView) home.findViewById(R.id.loading).findViewById(R.id.empty_msg);
		// The finally block restores the shared static baseUrl even when the wait times out, so
		// later tests still reach the server.
		try {
			waitUntil(() -> message.getText().toString().endsWith("请稍后下拉刷新."));
		} finally {
			ApiClient.baseUrl = url;
		}
		// Calls the pull handler directly. With baseUrl restored, the reload succeeds and hides
		// the loading view.
		home.onRefresh();
		waitUntil(() -> home.topicList.normalJobTopics.size() > 0);
		assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
	}
}

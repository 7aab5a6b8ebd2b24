/*
 * Covers secondary screens, one test each, against the local API server: the alternate home grid,
 * background download and choice, first-run guides, web pages, the recommended-friends list and
 * the job list fragment. open builds visible activities and next checks and returns the next
 * started intent. tap sends one touch-down, and texts joins every TextView's text in a view tree
 * so a test can look for a label without knowing its id. Guide flags and caches persist in the
 * sandbox between steps, so the order of steps inside a test matters.
 */
package com.brirevel.activity;

import static com.brirevel.activity.LoginTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.MainActivityV2;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.AppImageListEntity;
import com.brirevel.entity.TopicListEntity;
import com.brirevel.widget.JobListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home variant, backgrounds, first-run guides, web pages, recommended friends, job list fragment. */
@RunWith(AppTestRunner.class)
public class SideScreensTest {

	/**
	 * Unlike the helper in RecommendFriendsTest, this one also makes the window visible, so views
	 * get a layout pass and AdapterView children exist for getChildAt.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/**
	 * Pops the next started intent and fails unless it targets expected; if nothing was started,
	 * getComponent on null throws instead of an assertion failure.
	 */
	static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Only an ACTION_DOWN at (10,10) reaches onTouchEvent; the guide screens below advance a page
	 * on that event alone.
	 */
	static void tap(Activity a) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void homeVariantOpensCompanyGridAndSpecialJobs() throws Exception {
		AppTestSupport.startServer();
		// A cached topic list with identity "1" gives the home screen an event tile to show before
		// the server's reply arrives.
		TopicListEntity saved = new TopicListEntity(); // an event tile saved from an earlier visit
		saved.industryTopics.add(TopicListEntity.TopicSummary.parseSummary(
				new JSONObject("{\"id\": 151, \"type\": 5, \"title\": \"伯乐有奖活动\", \"url\": \"http://www.jobs.example/event/bole.html\"}")));
		saved.identity = "1";
		saved.saveCacheData();
		HomeActivity2 home = open(HomeActivity2.class, new Intent());
		// The first click uses the cached event topic and opens EventActivity with its url.
		waitFor(() -> home.findViewById(R.id.big_color).getTag() != null);
		home.findViewById(R.id.big_color).performClick();
		assertEquals("http://www.jobs.example/event/bole.html", next(home, EventActivity.class).getStringExtra("url"));
		// Once the server's topics have replaced the cache, the same big tile opens the special
		// jobs screen instead.
		waitFor(() -> home.findViewById(R.id.small_bottom).getTag() != null);
		home.findViewById(R.id.big_color).performClick();
		JobSpecialActivity special = open(JobSpecialActivity.class, next(home, JobSpecialActivity.class));
		waitFor(() -> special.adapter.getCount() > 0);
		assertTrue(texts(special).contains("互联网技术专场"));

		home.findViewById(R.id.small_bottom).performClick();
		Intent it = next(home, CompanyListActivity.class);
		assertEquals(1, it.getIntExtra("channel_id", 0));
		CompanyListActivity companies = open(CompanyListActivity.class, it);
		waitFor(() -> companies.gridView.getChildCount() > 0);
		companies.gridView.getChildAt(0).performClick();
		it = next(companies, CompanySpecialActivity.class);
		assertEquals(1, it.getIntExtra("channel_id", 0));
		// The company special screen takes its title from the tapped grid cell's name and keeps
		// channel 1.
		assertEquals(((TextView) companies.gridView.getChildAt(0).findViewById(R.id.name)).getText().toString(), it.getStringExtra("title"));
	}

	@Test
	public void downloadedBackgroundBecomesHomeBackground() throws Exception {
		AppTestSupport.startServer();
		HomeActivity home = open(HomeActivity.class, new Intent());
		SelectBackgroupActivity a = open(SelectBackgroupActivity.class, new Intent());
		// The server's five images give five cells; each not-yet-downloaded cell shows a download
		// button.
		waitFor(() -> a.gridView.getChildCount() == 5);
		View row = a.gridView.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn).getVisibility());
		row.findViewById(R.id.btn).performClick();
		// A second row's download started meanwhile does not take over the first one.
		View other = a.gridView.getChildAt(2);
		other.findViewById(R.id.btn).performClick();
		View image = row.findViewById(R.id.image);
		// Each finished download sets key_uri on its own row's image. Waiting for both tags shows
		// that starting the second download did not cancel or redirect the first.
		waitFor(() -> image.getTag(R.id.key_uri) != null && other.findViewById(R.id.image).getTag(R.id.key_uri) != null);
		assertEquals(View.GONE, row.findViewById(R.id.progressbar).getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.selected).getVisibility());
		// Choosing the downloaded image stores the big-image URI derived from that list entry as
		// the app background. The HomeActivity already open then shows it as a bitmap background.
		String big = AppImageListEntity.getBigImageUri((String) a.imageList.list.get(1));
		assertEquals(big, BrireVelApp.instance.getBackgroundUri());
		assertTrue(home.findViewById(R.id.root).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void firstRunGuidesShownOnce() throws Exception {
		AppTestSupport.startServer();
		// A first launch of MainActivityV2 starts HomeGuideActivity. Each tap shows the next page,
		// the third tap finishes it, and after that a new launch starts nothing.
		MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
		HomeGuideActivity guide = open(HomeGuideActivity.class, next(main, HomeGuideActivity.class));
		tap(guide);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.top2).getVisibility());
		tap(guide);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.top3).getVisibility());
		assertFalse(guide.isFinishing());
		tap(guide);
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(Robolectric.buildActivity(MainActivityV2.class).setup().get()).getNextStartedActivity());

		JobDetailActivity2 job = open(JobDetailActivity2.class, new Intent().putExtra("job_id", 1001L));
		// The detail screen starts its guide only after its data is shown, not during creation,
		// hence the wait.
		waitFor(() -> shadowOf(job).peekNextStartedActivity() != null);
		RecJobGuideActivity rec = open(RecJobGuideActivity.class, next(job, RecJobGuideActivity.class));
		// The recjob flag is stored as soon as the guide opens, so a second detail screen shown
		// while the guide is still up starts nothing, even after a further second of main-looper
		// time.
		assertTrue(BrireVelApp.instance.getStoredBoolean("recjob"));
		assertFalse(rec.isFinishing());
		JobDetailActivity2 again = open(JobDetailActivity2.class, new Intent().putExtra("job_id", 1001L));
		waitFor(() -> again.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertNull(shadowOf(again).getNextStartedActivity());
		tap(rec);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rec_friends).getVisibility());
		tap(rec);
		assertTrue(rec.isFinishing());
	}

	@Test
	public void webPagesFromExtras() throws Exception {
		AppTestSupport.startServer();
		CommonWebviewActivity web = open(CommonWebviewActivity.class, new Intent().putExtra("title", "活动").putExtra("url", "http://www.jobs.example/e.html"));
		// The url extra is loaded as given, and the title extra appears among the screen's texts.
		assertEquals("http://www.jobs.example/e.html", shadowOf((WebView) web.findViewById(R.id.agreement_site)).getLastLoadedUrl());
		assertTrue(texts(web).contains("活动"));
		// A resume address is not loaded directly: it is appended, unencoded, to a document viewer
		// address, and the screen shows its fixed resume title.
		MyResumeActivity resume = open(MyResumeActivity.class, new Intent().putExtra("url", "http://www.jobs.example/r.doc"));
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://www.jobs.example/r.doc",
				shadowOf((WebView) resume.findViewById(R.id.agreement_site)).getLastLoadedUrl());
		assertTrue(texts(resume).contains("我的简历"));
	}

	static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Recurses depth first, appending each TextView's text and a "|" separator; the loop runs only
	 * for ViewGroups, so leaves add just their own text.
	 */
	static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			s += texts(((android.view.ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	@Test
	public void recommendedFriendsInPages() throws Exception {
		// Twelve recommendations with phones 13671000010 to 13671000021 fill more than one page.
		// The first page holds 10, and row 0 shows the friend whose number ends 0021, the last one
		// recommended, with the job's title.
		LoginTest.signedIn("13670000001");
		String[] phones = new String[12];
		for (int i = 0; i < phones.length; i++) {
			phones[i] = "136710000" + (10 + i);
		}
		RecProgressTest.recommend(1001L, phones);
		RecFriendListActivity a = open(RecFriendListActivity.class, new Intent());
		waitFor(() -> a.friendList.mList.size() == 10);
		assertEquals("好友0021", LegacyMainTest.rowText(RecProgressTest.rows(a, R.id.list), 0, R.id.name).getText().toString());
		assertEquals("Android高级工程师", LegacyMainTest.rowText(RecProgressTest.rows(a, R.id.list), 0, R.id.title).getText().toString());
		// Pulling up loads the second page, giving all 12 rows and clearing mHasMore.
		LegacyMainTest.pullUp(a, R.id.list);
		waitFor(() -> a.friendList.mList.size() == 12);
		assertFalse(a.friendList.mHasMore);
	}

	@Test
	public void jobListFragmentInAHost() throws Exception {
		AppTestSupport.startServer();
		// A bare FragmentActivity hosts the fragment so it runs outside its usual screen; the
		// commit takes effect only when the main looper idles.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		JobListFragment f = new JobListFragment();
		Bundle args = new Bundle();
		args.putInt("position", 0);
		args.putInt("channel_id", 2);
		args.putInt("type", 2);
		f.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) ((com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView) f.getView().findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() >= 4);
		// Clicking the first row after the header views starts the job detail with a positive job
		// id.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		assertTrue(next(host, JobDetailActivity2.class).getLongExtra("job_id", 0) > 0);
	}
}

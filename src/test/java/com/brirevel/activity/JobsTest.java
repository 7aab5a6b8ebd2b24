/*
 * Covers a topic's job list, the channel specials with their recommend and same-company lists, and
 * the event web page, each with its share action. fromBanner builds the extras the home banner
 * puts into its intents, with fixed share text and image, and assertShared checks the last shown
 * share content against them. Waiting and click-to-intent use HomeTabTest's waitUntil and
 * clickAndGetStarted. channelList finds the inner ListView of a pager page's pull-to-refresh list.
 */
package com.brirevel.activity;

import static com.brirevel.activity.HomeTabTest.clickAndGetStarted;
import static com.brirevel.activity.HomeTabTest.waitUntil;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.R;
import com.brirevel.adapter.CategoryPagerAdapter;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.controller.auth.ShareBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.Shadows;

/** A topic's jobs (JobListActivity), specials by channel (JobSpecialActivityV2), the event page, share. */
@RunWith(AppTestRunner.class)
public class JobsTest {

	/**
	 * The title doubles as the share title, and channel_id is always 1; only id, type, title and
	 * share URL vary.
	 */
	static Intent fromBanner(int id, int type, String title, String shareUrl) {
		return new Intent().putExtra("id", id).putExtra("type", type).putExtra("channel_id", 1).putExtra("title", title)
				.putExtra("share_title", title).putExtra("share_desc", "推荐好友赢大奖").putExtra("share_url", shareUrl)
				.putExtra("share_image_url", "http://127.0.0.1/img/red.png");
	}

	static void assertShared(String title, String url) {
		ShareContent shown = ShareBoard.getLastShown();
		assertEquals(title, shown.mTitle);
		assertEquals("推荐好友赢大奖", shown.mText);
		assertEquals(url, shown.mTargetUrl);
		// The share image must be the URL passed in share_image_url, unchanged.
		assertEquals("http://127.0.0.1/img/red.png", shown.mMedia.toUrl());
	}

	@Test
	public void topicJobListOpensJobDetailAndShares() throws Exception {
		AppTestSupport.startServer();
		final JobListActivity jobs = Robolectric.buildActivity(JobListActivity.class,
				fromBanner(101, 6, "本周热招岗位", "http://www.jobs.example/topic/101")).setup().visible().get();
		waitUntil(() -> jobs.adapter.getCount() > 0);
		// The first page holds 10 jobs.
		assertEquals(10, jobs.adapter.getCount());
		assertEquals("精选本周最热门的高薪岗位，推荐成功即得奖金。", ((TextView) jobs.findViewById(R.id.desc)).getText().toString());
		ListView lv = (ListView) ((BrireVelPullToRefreshListView) jobs.findViewById(R.id.list)).getRefreshableView();
		// Row 1 of the adapter, built with a null convertView against the inner ListView.
		View row = jobs.adapter.getView(1, null, lv);
		assertEquals("Java架构师", ((TextView) row.findViewById(R.id.name)).getText().toString());
		Intent it = clickAndGetStarted(jobs, row);
		assertEquals(JobDetailActivity2.class.getName(), it.getComponent().getClassName());
		assertEquals(1003L, it.getLongExtra("job_id", 0));

		jobs.findViewById(R.id.right_layout).performClick();
		assertShared("本周热招岗位", "http://www.jobs.example/topic/101");

		// The topic has 13 jobs and the server pages by 10: the next page follows the first.
		RecProgressTest.scrollToEnd(jobs, R.id.list);
		waitUntil(() -> jobs.adapter.getCount() == 13);
		// Row 1 is still the same job after loading, so the second page was appended rather than
		// replacing the first.
		assertEquals("Java架构师", ((TextView) jobs.adapter.getView(1, null, lv).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void eventPageLoadsUrlWithTokenAndShares() throws Exception {
		Intent start = fromBanner(103, 5, "伯乐有奖活动", "http://www.jobs.example/event/bole.html")
				.putExtra("url", "http://www.jobs.example/event/bole.html?token=");
		EventActivity event = Robolectric.buildActivity(EventActivity.class, start).setup().visible().get();
		// The web view is asked to load exactly the url extra, including its empty token
		// parameter.
		assertEquals("http://www.jobs.example/event/bole.html?token=",
				Shadows.shadowOf((android.webkit.WebView) event.findViewById(R.id.agreement_site)).getLastLoadedUrl());
		event.findViewById(R.id.right_layout).performClick();
		assertShared("伯乐有奖活动", "http://www.jobs.example/event/bole.html");
	}

	static ListView channelList(ViewPager pager, int position) {
		// Reads the fragment's view for that page; the page's list is found under job_list.
		View page = ((CategoryPagerAdapter) pager.getAdapter()).getItem(position).getView();
		return (ListView) ((BrireVelPullToRefreshListView) page.findViewById(R.id.job_list)).getRefreshableView();
	}

	@Test
	public void channelTabsShowTheirJobs() throws Exception {
		AppTestSupport.startServer();
		// As the home category grid starts it.
		Intent start = new Intent().putExtra("id", 141).putExtra("type", 1).putExtra("channel_id", 1).putExtra("title", "技术岗位");
		final JobSpecialActivityV2 specials = Robolectric.buildActivity(JobSpecialActivityV2.class, start).setup().visible().get();
		// Waits until the channel list from the server fills categoryData.
		waitUntil(() -> specials.categoryData.mList.size() > 0);
		final ViewPager pager = (ViewPager) specials.findViewById(R.id.pager);
		// Three channel pages. The header title adds a suffix to the title passed in the intent.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("技术岗位专场", ((TextView) specials.findViewById(R.id.title_name)).getText().toString());
		// The tab strip's first child holds the tab views; tab 1 is the urgent channel.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) specials.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("急招", ((TextView) tabs.getChildAt(1)).getText().toString());

		// The first channel loads by itself: recommend-job rows, a tap opens its recommend list.
		waitUntil(() -> channelList(pager, 0).getAdapter() != null && channelList(pager, 0).getAdapter().getCount() > 2);
		ListView rec = channelList(pager, 0);
		// The first data row sits right after the header views.
		View row = rec.getAdapter().getView(rec.getHeaderViewsCount(), null, rec);
		assertEquals("Android高级工程师", ((TextView) row.findViewById(R.id.job_name)).getText().toString());
		Intent it = clickAndGetStarted(specials, row);
		assertEquals(RecJobListActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1001L, it.getLongExtra("id", 0));
		RecJobListActivity recList = Robolectric.buildActivity(RecJobListActivity.class, it).setup().get();
		ListView same = (ListView) ((BrireVelPullToRefreshListView) recList.findViewById(R.id.job_list)).getRefreshableView();
		// Data rows are the count minus headers and footers; this company has 2 jobs.
		waitUntil(() -> same.getAdapter().getCount() - same.getHeaderViewsCount() - same.getFooterViewsCount() == 2); // 云帆科技's jobs
		// The second data row, job 1002.
		Intent detail = clickAndGetStarted(recList, same.getAdapter().getView(same.getHeaderViewsCount() + 1, null, same));
		assertEquals(JobDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002L, detail.getLongExtra("job_id", 0));

		// Another tab loads its channel when selected (急招: four jobs).
		pager.setCurrentItem(1);
		waitUntil(() -> channelList(pager, 1).getAdapter().getCount() > 2);
		ListView urgent = channelList(pager, 1);
		// Four data rows once headers and footers are excluded.
		assertEquals(4, urgent.getAdapter().getCount() - urgent.getHeaderViewsCount() - urgent.getFooterViewsCount());
	}
}

/*
 * Walks from a topic's company list into a company's page and the screens it opens, with data from
 * the local API server. Each screen is built from the extras its launcher would put in the intent.
 * Each tap is checked by the intent it starts, and the next screen is then built from that intent.
 */
package com.brirevel.activity;

import static com.brirevel.activity.HomeTabTest.clickAndGetStarted;
import static com.brirevel.activity.HomeTabTest.selectedDot;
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
import com.brirevel.entity.CompanyListEntity;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.controller.auth.ShareBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** A topic's companies (CompanyListActivity2) and a company's page (CompanySpecialActivity). */
@RunWith(AppTestRunner.class)
public class CompanyTest {

	/**
	 * The activity's list sits inside the pull-to-refresh wrapper, so rows and the footer are read
	 * from the inner ListView.
	 */
	static ListView listOf(PullRefreshListActivity a) {
		return (ListView) ((BrireVelPullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	@Test
	public void companyListLoadsMoreAndOpensCompanyPageWithPhotos() throws Exception {
		AppTestSupport.startServer();
		// As the home banner starts it.
		Intent start = new Intent().putExtra("id", 102).putExtra("type", 4).putExtra("channel_id", 1).putExtra("title", "名企专场");
		final CompanyListActivity2 list = Robolectric.buildActivity(CompanyListActivity2.class, start).setup().visible().get();
		waitUntil(() -> list.adapter.getCount() > 0);
		// The server's first page holds ten companies, and onLoadMore adds one more, making
		// eleven.
		assertEquals(10, list.adapter.getCount());
		assertEquals("十一家优质企业集中招聘。", ((TextView) list.findViewById(R.id.desc)).getText().toString());

		// The footer offers the next page and asks for it; it is added after the first.
		ListView lv = listOf(list);
		// The last adapter position is the footer; its label is kept in footer and checked again
		// after the load, so that same view must change its text.
		TextView footer = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.footer_text);
		assertEquals(list.getString(R.string.pull_to_refresh_pull_up_label), footer.getText().toString());
		list.onLoadMore();
		waitUntil(() -> list.adapter.getCount() > 10);
		CompanyListEntity shown = (CompanyListEntity) list.response;
		assertEquals(11, list.adapter.getCount());
		assertEquals("云帆科技", ((CompanyListEntity.Company) shown.companyList.get(0)).name);
		assertEquals("墨点文化", ((CompanyListEntity.Company) shown.companyList.get(10)).name);
		// No pages are left, so the footer switches from the pull-up label to the no-data label.
		assertFalse(shown.mHasMore);
		assertEquals(list.getString(R.string.pull_to_refresh_load_more_no_data), footer.getText().toString());

		View card = list.adapter.getView(0, null, lv);
		assertEquals("北京·海淀", ((TextView) card.findViewById(R.id.location)).getText().toString());
		assertTrue(((ViewGroup) card.findViewById(R.id.job_list)).getChildCount() > 0);
		// The first card opens company 1 unfiltered, with type 0.
		Intent it = clickAndGetStarted(list, card);
		assertEquals(CompanySpecialActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("id", 0));
		assertEquals(0, it.getIntExtra("type", -1));
		assertFalse(it.getBooleanExtra("filter", true));

		final CompanySpecialActivity company = Robolectric.buildActivity(CompanySpecialActivity.class, it).setup().visible().get();
		waitUntil(() -> company.adapter.getCount() > 0);
		// Unfiltered, the company page lists both of its jobs.
		assertEquals(2, company.adapter.getCount());
		assertEquals("移动互联网 B轮 弹性工作", ((TextView) company.findViewById(R.id.keywords)).getText().toString());

		// Office photos → the picture viewer at the photo tapped, which pages with its indicator.
		ViewGroup photos = (ViewGroup) company.findViewById(R.id.office_enrionment_img);
		// The second photo is tapped, so the viewer starts at position 1 of two pictures; paging
		// to 0 moves the selected indicator dot with it.
		it = clickAndGetStarted(company, photos.getChildAt(1));
		assertEquals(PictureViewerActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("position", -1));
		assertEquals(2, ((ArrayList<?>) it.getSerializableExtra("picts")).size());
		PictureViewerActivity viewer = Robolectric.buildActivity(PictureViewerActivity.class, it).setup().visible().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		ViewGroup dots = (ViewGroup) viewer.findViewById(R.id.indicator);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, selectedDot(dots));
		pager.setCurrentItem(0);
		assertEquals(0, selectedDot(dots));

		// Full description, and the website.
		it = clickAndGetStarted(company, company.findViewById(R.id.desc));
		CompanyDescDetailActivity desc = Robolectric.buildActivity(CompanyDescDetailActivity.class, it).setup().get();
		assertEquals("云帆科技专注移动互联网产品研发，用户过亿，团队氛围开放。", ((TextView) desc.findViewById(R.id.desc)).getText().toString());
		// Once the company is loaded, the website button starts a view intent for the company's
		// site.
		company.gotoWebsite(null);
		it = Shadows.shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.yunfan.example", it.getDataString());
	}

	@Test
	public void filteredCompanyPageShowsTheJobThenAllWithTheFooter() throws Exception {
		AppTestSupport.startServer();
		// As the home banner of a company topic with a job starts it.
		Intent start = new Intent().putExtra("id", 104).putExtra("type", 0).putExtra("channel_id", 1)
				.putExtra("title", "星河金融急招").putExtra("jtid", 1004L).putExtra("filter", true);
		final CompanySpecialActivity company = Robolectric.buildActivity(CompanySpecialActivity.class, start).setup().visible().get();
		// The website button before the company is loaded opens nothing.
		company.gotoWebsite(null);
		assertNull(Shadows.shadowOf(company).getNextStartedActivity());
		waitUntil(() -> company.adapter.getCount() > 0);
		ListView lv = listOf(company);
		// With filter set and jtid 1004, at first only that job is listed.
		assertEquals(1, company.adapter.getCount());
		View row = company.adapter.getView(0, null, lv);
		assertEquals("风控分析师", ((TextView) row.findViewById(R.id.title)).getText().toString());
		Intent it = clickAndGetStarted(company, row);
		assertEquals(JobDetailActivity2.class.getName(), it.getComponent().getClassName());
		assertEquals(1004L, it.getLongExtra("job_id", 0));
		View footer = company.findViewById(R.id.footer);
		TextView more = (TextView) footer.findViewById(R.id.view_more);
		assertEquals(company.getString(R.string.company_sepcial_view_more), more.getText().toString());

		// The footer switches between the filtered job and all three jobs, and its label between
		// view more and hide more.
		footer.performClick();
		assertEquals(3, company.adapter.getCount());
		assertEquals(company.getString(R.string.company_sepcial_hide_more), more.getText().toString());
		footer.performClick();
		assertEquals(1, company.adapter.getCount());

		// The share data comes with the company's topic from the server.
		company.findViewById(R.id.right_layout).performClick();
		// The title, text, link and image in the shared content come from the topic the server
		// sent for id 104.
		ShareContent shared = ShareBoard.getLastShown();
		assertEquals("星河金融急招", shared.mTitle);
		assertEquals("推荐好友入职星河金融", shared.mText);
		assertEquals("http://www.jobs.example/topic/104", shared.mTargetUrl);
		assertTrue(shared.mMedia.toUrl().endsWith("/img/purple.png"));
	}
}

package com.brirevel.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.MainActivityV2;
import com.brirevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseProbeTest {
	static void pump(int n) throws Exception {
		for (int i = 0; i < n; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); }
	}
	static void texts(View v, String ind) {
		if (v instanceof TextView) System.out.println("PROBE " + ind + ((TextView) v).getText() + " vis=" + v.getVisibility());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), ind + " ");
	}
	@Test
	public void home() throws Exception {
		AppTestSupport.startServer();
				HomeActivity3 home = Robolectric.buildActivity(HomeActivity3.class).setup().visible().get();
		long t0=System.currentTimeMillis(); for (int i = 0; i < 300 && home.topicList.normalJobTopics.size() == 0; i++) pump(1); System.out.println("PROBE waited " + (System.currentTimeMillis()-t0));
		java.lang.reflect.Field f = HomeActivity3.class.getDeclaredField("requestId"); f.setAccessible(true); System.out.println("PROBE reqId=" + f.get(home));
		System.out.println("PROBE ad=" + home.topicList.adTopics.size() + " ind=" + home.topicList.industryTopics.size() + " comp=" + home.topicList.companyTopics.size() + " special=" + home.topicList.specialJobTopics.size() + " normal=" + home.topicList.normalJobTopics.size() + " toast=" + ShadowToast.getTextOfLatestToast());
		texts(home.getWindow().getDecorView(), "");
		home.findViewById(R.id.big_color).performClick();
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		System.out.println("PROBE next=" + next + " " + (next == null ? "" : next.getExtras()));
		GridView g = (GridView) home.findViewById(R.id.high_street_jobs).findViewById(R.id.grid);
		System.out.println("PROBE grid n=" + g.getAdapter().getCount() + " children=" + g.getChildCount());
		View cell = g.getAdapter().getView(0, null, g);
		texts(cell, "cell ");
		cell.performClick();
		next = Shadows.shadowOf(home).getNextStartedActivity();
		System.out.println("PROBE next=" + next + " " + (next == null ? "" : next.getExtras()));
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
		long t0=System.currentTimeMillis(); for (int i = 0; i < 300 && !c.call(); i++) pump(1); System.out.println("PROBE waited " + (System.currentTimeMillis()-t0));
	}
	static android.widget.ListView lv(android.app.Activity a) { return (android.widget.ListView) ((com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView(); }
	@Test
	public void screens() throws Exception {
		AppTestSupport.startServer();
		Intent it = new Intent().putExtra("id", 102).putExtra("type", 4).putExtra("channel_id", 1).putExtra("title", "名企专场");
		final CompanyListActivity2 cl = Robolectric.buildActivity(CompanyListActivity2.class, it).setup().visible().get();
		waitFor(() -> cl.adapter.getCount() > 0);
		System.out.println("PROBE cl n=" + cl.adapter.getCount() + " more=" + cl.response.mHasMore + " lv=" + lv(cl).getAdapter().getCount());
		texts(cl.getWindow().getDecorView(), "cl ");
		View card = cl.adapter.getView(0, null, lv(cl));
		card.performClick();
		Intent next = Shadows.shadowOf(cl).getNextStartedActivity();
		System.out.println("PROBE next=" + next + " " + (next == null ? "" : next.getExtras()));
		final CompanySpecialActivity cs = Robolectric.buildActivity(CompanySpecialActivity.class, next).setup().visible().get();
		waitFor(() -> cs.adapter.getCount() > 0);
		System.out.println("PROBE cs n=" + cs.adapter.getCount() + " lv=" + lv(cs).getAdapter().getCount() + " jobCount=" + cs.jobCount);
		texts(cs.getWindow().getDecorView(), "cs ");
		it = new Intent().putExtra("id", 112).putExtra("type", 0).putExtra("channel_id", 1).putExtra("title", "星河金融专场").putExtra("jtid", 1003L).putExtra("filter", true);
		final CompanySpecialActivity cf = Robolectric.buildActivity(CompanySpecialActivity.class, it).setup().visible().get();
		waitFor(() -> cf.adapter.getCount() > 0);
		System.out.println("PROBE cf n=" + cf.adapter.getCount() + " jobCount=" + cf.jobCount + " footer=" + cf.findViewById(R.id.footer));
		texts(cf.getWindow().getDecorView(), "cf ");
		it = new Intent().putExtra("id", 101).putExtra("type", 6).putExtra("channel_id", 1).putExtra("title", "本周热招岗位").putExtra("share_url", "http://www.jobs.example/topic/101").putExtra("share_title", "T").putExtra("share_desc", "D").putExtra("share_image_url", "/img/red.png");
		final JobListActivity jl = Robolectric.buildActivity(JobListActivity.class, it).setup().visible().get();
		waitFor(() -> jl.adapter.getCount() > 0);
		System.out.println("PROBE jl n=" + jl.adapter.getCount());
		texts(jl.getWindow().getDecorView(), "jl ");
		final JobSpecialActivityV2 sv = Robolectric.buildActivity(JobSpecialActivityV2.class, new Intent().putExtra("id", 141).putExtra("type", 1).putExtra("channel_id", 1).putExtra("title", "技术岗位")).setup().visible().get();
		waitFor(() -> sv.categoryData.mList.size() > 0);
		pump(40);
		texts(sv.getWindow().getDecorView(), "sv ");
		it = new Intent().putExtra("id", 103).putExtra("type", 5).putExtra("channel_id", 1).putExtra("title", "伯乐有奖活动").putExtra("url", "http://www.jobs.example/event/bole.html");
		EventActivity ev = Robolectric.buildActivity(EventActivity.class, it).setup().visible().get();
		texts(ev.getWindow().getDecorView(), "ev ");
	}

	@Test
	public void timing() throws Exception {
		long t0 = System.currentTimeMillis();
		AppTestSupport.startServer();
		System.out.println("PROBE server " + (System.currentTimeMillis()-t0));
		for (int k = 0; k < 3; k++) {
			final Object[] got = new Object[1];
			t0 = System.currentTimeMillis();
			com.brirevel.net.ApiClient.getInstance().send(new com.brirevel.component.protocol.request.TopicListRequest(new com.brirevel.net.ApiCallback() {
				public boolean isActive() { return true; }
				public void onStart2() { got[0] = "timeout"; }
				public void onEnd() { got[0] = "end"; }
				public void onFailed(com.calreria.libs.net.http.HttpError e) { got[0] = "failed"; }
				public void onResponse(com.brirevel.component.protocol.request.BaseResponse r) { got[0] = r; }
			}, 1));
			System.out.println("PROBE sent " + (System.currentTimeMillis()-t0));
			while (got[0] == null && System.currentTimeMillis() - t0 < 3000) Thread.sleep(10);
			if (k == 0) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { if (!e.getKey().getName().startsWith("http")) continue; System.out.println("PROBE T " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) System.out.println("PROBE    " + el); }
			while (got[0] == null && System.currentTimeMillis() - t0 < 20000) Thread.sleep(10);
			System.out.println("PROBE got " + got[0] + " " + (System.currentTimeMillis()-t0));
		}
	}
}

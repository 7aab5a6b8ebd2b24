package com.brirevel.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.brirevel.AppTestSupport;
import com.brirevel.R;
import com.brirevel.entity.ContactList;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.stub.ContactsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensProbeTest {

	static void pump(int n) throws Exception {
		for (int i = 0; i < n; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); }
	}

	@Test
	public void specialsV2() throws Exception {
		AppTestSupport.startServer();
		Intent it = new Intent().putExtra("title", "高薪").putExtra("channel_id", 1);
		final Object[] got = new Object[1];
		com.brirevel.net.ApiClient.getInstance().send(new com.brirevel.component.protocol.request.GetChannelListReq(new com.brirevel.net.ApiCallback() {
			public boolean isActive() { return true; }
			public void onStart2() { got[0] = "timeout"; }
			public void onEnd() { got[0] = "end"; }
			public void onFailed(com.calreria.libs.net.http.HttpError e) { got[0] = "failed " + e.getMessage2(); }
			public void onResponse(com.brirevel.component.protocol.request.BaseResponse r) { got[0] = r; }
		}));
		pump(60);
		System.out.println("PROBE direct=" + got[0] + (got[0] instanceof com.brirevel.entity.CategoryData ? " n=" + ((com.brirevel.entity.CategoryData) got[0]).mList.size() : ""));
		JobSpecialActivityV2 a = Robolectric.buildActivity(JobSpecialActivityV2.class, it).setup().visible().get();
		pump(100);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		System.out.println("PROBE pages=" + pager.getAdapter().getCount() + " cat=" + a.categoryData.mList.size() + " toast=" + ShadowToast.getTextOfLatestToast());
		View m = a.findViewById(R.id.empty_msg);
		System.out.println("PROBE msg=" + (m == null ? null : ((TextView) m).getText()));
		assertTrue(pager.getAdapter().getCount() > 0);
	}

	@Test
	public void recFormSuggestAndSubmitConfirm() throws Exception {
		AppTestSupport.startServer();
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		ContactsStore.clear();
		long id = ContactsStore.add("Alice", "ALICE", "13800000002");
		ContactsStore.addData(id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "ACME", "Beijing");
		ContactList.delete();
		MyRecFriListEntity.RecFriendInfo info = new MyRecFriListEntity.RecFriendInfo();
		info.topicId = 1;
		RecFormActivity a = Robolectric.buildActivity(RecFormActivity.class, new Intent().putExtra("info", info)).setup().visible().get();
		pump(40);
		System.out.println("PROBE pending=" + RecFormActivity.pendingList);
		AutoCompleteTextView name = (AutoCompleteTextView) a.findViewById(R.id.name_edit);
		name.setText("Ali");
		pump(10);
		System.out.println("PROBE suggestions=" + name.getAdapter().getCount());
		View row = name.getAdapter().getView(0, null, null);
		a.onItemClick(null, row, 0, 0);
		System.out.println("PROBE phone=" + ((EditText) a.findViewById(R.id.name_phone)).getText() + " company=" + ((TextView) a.findViewById(R.id.cur_company)).getText());

		info.name = "Alice"; info.phoneNum = "13800000002"; info.desc = "good";
		SubmitConfirmActivity s = Robolectric.buildActivity(SubmitConfirmActivity.class, new Intent().putExtra("info", info)).setup().get();
		s.findViewById(R.id.btn_recommend).performClick();
		Intent next = Shadows.shadowOf(s).getNextStartedActivity();
		RecSubmitResultActivity r = Robolectric.buildActivity(RecSubmitResultActivity.class, next).setup().get();
		pump(40);
		System.out.println("PROBE submit toast=" + ShadowToast.getTextOfLatestToast());
		View warn = r.findViewById(R.id.warning_content);
		System.out.println("PROBE warn=" + (warn == null ? null : ((TextView) warn).getText()));
	}

	@Test
	public void pictures() throws Exception {
		ArrayList<String> p = new ArrayList<String>();
		p.add("http://127.0.0.1:1/a.png"); p.add("http://127.0.0.1:1/b.png");
		PictureViewerActivity a = Robolectric.buildActivity(PictureViewerActivity.class, new Intent().putExtra("picts", p).putExtra("position", 1)).setup().visible().get();
		pump(5);
		System.out.println("PROBE pic page=" + ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
	}

	static int rows(android.app.Activity a) {
		com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView l = (com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView) a.findViewById(R.id.list);
		ListView lv = (ListView) l.getRefreshableView();
		android.widget.ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) { try { View v = ad.getView(i, null, lv); if (v.findViewById(R.id.title) != null) System.out.println("PROBE   row " + i + " " + ((TextView) v.findViewById(R.id.title)).getText()); } catch (Exception e) { System.out.println("PROBE   row " + i + " " + e); } }
		return ad.getCount();
	}

	@Test
	public void lists() throws Exception {
		AppTestSupport.startServer();
		android.app.Activity a = Robolectric.buildActivity(JobListActivity.class, new Intent().putExtra("id", 101).putExtra("type", 6).putExtra("title", "热招")).setup().visible().get();
		pump(40);
		System.out.println("PROBE joblist " + rows(a));
		a = Robolectric.buildActivity(CompanySpecialActivity.class, new Intent().putExtra("id", 1).putExtra("type", 0).putExtra("title", "A")).setup().visible().get();
		pump(40);
		System.out.println("PROBE companyspecial " + rows(a));
		a = Robolectric.buildActivity(JobSpecialActivity.class, new Intent().putExtra("id", 0).putExtra("type", 1).putExtra("channel_id", 1).putExtra("title", "A")).setup().visible().get();
		pump(40);
		System.out.println("PROBE jobspecial " + rows(a));
		a = Robolectric.buildActivity(CompanyListActivity2.class, new Intent().putExtra("id", 102).putExtra("type", 4).putExtra("channel_id", 1).putExtra("title", "A")).setup().visible().get();
		pump(40);
		System.out.println("PROBE companylist2 " + rows(a));
	}
}

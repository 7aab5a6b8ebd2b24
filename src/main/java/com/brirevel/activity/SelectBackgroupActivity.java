/*
 * Shows a grid of background images, first from cached data and then from a server request for the
 * image list. postDelayedTip runs at the end of onCreate: it shows any cached list at once and
 * lengthens the delay it passes to the base class, while handleEvent sends the AppImageListReq.
 * Each response is cached in onResponse before the base class dispatches it. onSuccess and
 * onServerResponse then copy its items into imageList through applyImageList.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calreria.libs.widget.CdtGridView;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.AppImageListEntity;
import com.brirevel.net.ApiClient;
import com.brirevel.component.protocol.request.AppImageListReq;

public class SelectBackgroupActivity extends BaseActivity {

	CdtGridView gridView = null;
	private BackgroupListAdapter adapter = null;
	/**
	 * Holds the list the screen shows; it is also the object used to read the cached image list in
	 * postDelayedTip.
	 */
	AppImageListEntity imageList = new AppImageListEntity();
	ImageView holderView = null;
	
	String backgroundUrl = "http://www.jobs.example/app/topic/background9.jpg";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.activity_select_backgroup);
		setLeftIcon(R.drawable.menu_back);
		
		gridView = (CdtGridView) findViewById(R.id.backgroup_list);
		adapter = new BackgroupListAdapter(this);
		gridView.setAdapter(adapter);
		holderView = (ImageView) findViewById(R.id.holder);
		
		postDelayedTip("", 5);
	}

	@Override
	public final void onResponse(BaseResponse resp) {
		AppImageListEntity result = (AppImageListEntity) resp;
		if (result != null) {
			// Saved before super.onResponse, so the cache already holds this list whatever the
			// base class does next.
			result.saveCacheData();
		}
		super.onResponse(result);
	}

	@Override
	public final void onSuccess(BaseResponse resp) {
		applyImageList((AppImageListEntity)resp);
	}

	@Override
	public final void onServerResponse(BaseResponse resp) {
		// applyImageList ignores null, so the items already shown stay in place.
		applyImageList((AppImageListEntity)resp);
	}
	
	@Override
	public final void showErrorMessage(String message, int status) {
		showToast(message);
	}
	
	@Override
	public final void postDelayedTip(String tip, long delayMillis) {
		// 有缓存时先显示缓存，并延后请求
		AppImageListEntity cache = (AppImageListEntity) imageList.getCacheData();
		if (cache != null) {
			applyImageList(cache);
			// With a cache the delay becomes 2000 ms, so the cached grid stays up for a while
			// first; without one, the 5 passed by onCreate is kept.
			delayMillis = 2*1000;
		}
		super.postDelayedTip(tip, delayMillis);
	}
	
	@Override
	public final int handleEvent(Object... args) {
		return ApiClient.getInstance().send(new AppImageListReq(this));
	}

	private void applyImageList(AppImageListEntity result) {
		if (result != null) {
			// Cleared and refilled in place rather than replaced, so the same list object is kept;
			// a null result leaves it untouched.
			imageList.list.clear();
			imageList.list.addAll(result.list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onMessage(AppMessage message) {}
	
	@Override
	protected final String getPageTitle() {
		return "选择背景图";
	}

	@Override
	public final void onTitleClick() {}
	
	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}

	@Override
	public void onRightButtonClick(View v) {}

}

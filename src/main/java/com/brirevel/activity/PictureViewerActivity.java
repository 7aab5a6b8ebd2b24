/*
 * Shows a swipeable full-screen gallery of images. It uses the intent's "picts" list and
 * "position" start index, and finishes at once if the list is missing or empty or the index is
 * past its end. Pages are provided by PicturePagerAdapter, and page changes go to
 * PicturePageListener, which drives a PageIndicator sized to the picture count. loadPicture
 * displays images through the app's image loader using this activity's options, with the activity
 * as listener. onLoadingComplete hides the progress view stored in each image view's tag. The
 * pager's paging-lock flag is saved and restored across state changes.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.calreria.libs.widget.PageIndicator;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.LazyViewPager;

import java.util.ArrayList;

public class PictureViewerActivity extends Activity implements
		ImageLoadingListener {

	ArrayList pictures = null;

	private ViewPager viewPager;

	private int startPosition = 0;

	PageIndicator indicator = null;

	DisplayImageOptions displayOptions = null;

	LayoutInflater inflater = null;

	/**
	 * 加载图片到指定的ImageView
	 */
	static void loadPicture(PictureViewerActivity activity, ImageView view, String url) {
		// Skips a null view. Otherwise the loader reports back to the activity, which is how
		// onLoadingComplete later finds the view.
		if (view != null) {
			BrireVelApp.getImageLoader().displayImage(url, view, activity.displayOptions, activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		pictures = (ArrayList) intent.getSerializableExtra("picts");
		startPosition = intent.getIntExtra("position", 0);
		// Invalid input finishes the activity and returns before any layout or field setup.
		if (pictures == null || pictures.size() == 0
				|| startPosition >= pictures.size()) {
			finish();
			return;
		}
		this.setContentView(R.layout.activity_pictrue_viewer);
		// Stretches the window to the full screen width and height.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		inflater = LayoutInflater.from(this);
		displayOptions = AppUtils.defaultImageOptions();
		viewPager = (LazyViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PicturePagerAdapter(this));
		indicator = new PageIndicator(
				(LinearLayout) this.findViewById(R.id.indicator), pictures
						.size());
		viewPager.setOnPageChangeListener(new PicturePageListener(this));
		// Jumps straight to the start page without scrolling.
		viewPager.setCurrentItem(startPosition, false);
		// A jump to page 0 selects no new page, so the indicator is set here instead.
		if (startPosition == 0)
			indicator.setCurrentPage(startPosition);

		// 恢复Pager的状态
		if (savedInstanceState != null) {
			// Restores the lock flag written in onSaveInstanceState; it defaults to unlocked.
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			((LazyViewPager) viewPager).setPagingLocked(isLocked);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The instanceof test also fails on null, so nothing is saved before the pager exists.
		boolean isLazyViewPager = viewPager != null && viewPager instanceof LazyViewPager;

		if (isLazyViewPager) {
			outState.putBoolean("isLocked", ((LazyViewPager) viewPager)
					.isPagingLocked());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {

	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// Each image view's tag holds its progress view; a view without a tag is left alone.
		View loading = ((View) view.getTag());// 获取进度条组件
		if (null != loading)
			loading.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View imageView) {

	}

}

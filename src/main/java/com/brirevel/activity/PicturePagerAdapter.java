/*
 * Builds each page on demand as a frame holding a full-size ImageView and a centred ProgressBar,
 * and removes the frame when the pager drops that page. The frame itself is the key object
 * returned to the pager, so isViewFromObject compares by identity.
 */
package com.brirevel.activity;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * One page per picture of the viewer: the picture, with a progress view (the ImageView's tag)
 * until it has loaded.
 */
final class PicturePagerAdapter extends PagerAdapter {
	final PictureViewerActivity activity;

	PicturePagerAdapter(PictureViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.pictures.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		FrameLayout page = new FrameLayout(activity);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ProgressBar loading = new ProgressBar(activity);
		page.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The tag is set before loadPicture is called, so the progress view is reachable from the
		// ImageView whenever the load finishes.
		image.setTag(loading);
		container.addView(page);
		PictureViewerActivity.loadPicture(activity, image, (String) activity.pictures.get(position));
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

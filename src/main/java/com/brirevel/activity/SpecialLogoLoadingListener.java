/*
 * Image-loading callbacks for CompanySpecialActivity that clear the target ImageView's drawable
 * when a load is cancelled or fails, so no earlier image stays shown. Start and completion do
 * nothing here. Each clearing callback casts the target view to ImageView, so this listener only
 * suits ImageView targets.
 */
package com.brirevel.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;

final class SpecialLogoLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	final CompanySpecialActivity activity;
	
	SpecialLogoLoadingListener(CompanySpecialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		((ImageView)view).setImageDrawable(null);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ImageView)view).setImageDrawable(null);
	}
}

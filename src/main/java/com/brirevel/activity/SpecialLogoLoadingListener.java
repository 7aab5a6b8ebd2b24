package com.brirevel.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Logo load callbacks. On cancel or failure the ImageView is cleared so no earlier image remains.
 * The view is cast, so it must be an ImageView.
 */
final class SpecialLogoLoadingListener implements com.nostra13.universalimageloader.core.d.a_2 {

	final CompanySpecialActivity activity;
	
	SpecialLogoLoadingListener(CompanySpecialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadingCancelled$4f77f073(View view) {
		((ImageView)view).setImageDrawable(null);
	}

	@Override
	public final void a(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public final void onLoadingFailed$55580a0c(View view) {
		((ImageView)view).setImageDrawable(null);
	}
}

package com.brirevel.activity;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.crypto.AppUtils;

/**
 * Hides the keyboard when the contact list is touched; the list still gets the touch.
 */
final class HideKeyboardListener implements View.OnTouchListener {
	final MyFriendsListActivity activity;

	HideKeyboardListener(MyFriendsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		AppUtils.hideKeyboard(activity);
		return false;
	}
}

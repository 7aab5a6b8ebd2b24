package com.brirevel.activity;

import android.view.View;

/**
 * Checks the candidate's phone number with the server when the phone field loses focus.
 */
final class FormFocusListener implements View.OnFocusChangeListener {
	final RecFormActivity activity;

	FormFocusListener(RecFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			RecFormActivity.checkPhoneNumber(activity);
		}
	}
}

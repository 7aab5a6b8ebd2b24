package com.brirevel.activity;

/**
 * Outcome of checking the recommendation form: valid is pass or fail, message the first failure's
 * text.
 */
final class RecFormState {
	final RecFormActivity activity;
	boolean valid;
	String message;

	RecFormState(RecFormActivity activity) {
		this.activity = activity;
	}
}

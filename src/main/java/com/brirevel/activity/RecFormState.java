package com.brirevel.activity;

/**
 * Outcome of checking the recommendation form: loaded is pass or fail, title the first failure's
 * message.
 */
final class RecFormState {
	final RecFormActivity activity;
	boolean loaded;
	String title;

	RecFormState(RecFormActivity activity) {
		this.activity = activity;
	}
}

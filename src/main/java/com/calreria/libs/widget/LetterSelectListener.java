package com.calreria.libs.widget;

/**
 * Told by BladeView which index letter the finger is on.
 */
public interface LetterSelectListener {
	public void onLetterSelected(String letter);
}

/*
 * Each code in CODES becomes an image span of the icon at the same index in ICONS, so both arrays
 * must keep the same length and order.
 */
package com.calreria.hxchat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.brirevel.R;

/**
 * Shows the emoticon codes of a chat text as pictures.
 */
public class SmileUtils {

	private static final String[] CODES = { "[):]", "[:D]", "[;)]" };
	private static final int[] ICONS = { R.drawable.hxchat_ee_1, R.drawable.hxchat_ee_2, R.drawable.hxchat_ee_3 };

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		String s = text.toString();
		for (int i = 0; i < CODES.length; i++) {
			// The search resumes after the end of each match, so "[:D][:D]" gets spans at 0 and 4
			// and matches never overlap.
			for (int start = s.indexOf(CODES[i]); start >= 0; start = s.indexOf(CODES[i], start + CODES[i].length())) {
				spannable.setSpan(new ImageSpan(context, ICONS[i]), start, start + CODES[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}

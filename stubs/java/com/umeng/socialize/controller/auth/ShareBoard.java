// Stand-in for the Umeng social SDK's share board (the real SDK can't be had): a dialog that shows what will be shared (title,
// text, link, image) with a button that closes it. The last content shown stays readable.
package com.umeng.socialize.controller.auth;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.ShareContent;

public final class ShareBoard {
	private static ShareContent lastShown;
	Dialog dialog;

	public ShareBoard(Activity activity, ShareContent content) {
		lastShown = content;
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		addLine(panel, "\u6807\u9898\uff1a", content.mTitle);
		addLine(panel, "\u5185\u5bb9\uff1a", content.mText);
		addLine(panel, "\u94fe\u63a5\uff1a", content.mTargetUrl);
		addLine(panel, "\u56fe\u7247\uff1a", content.mMedia == null ? null : content.mMedia.toUrl());
		Button close = new Button(activity);
		close.setText("\u53d6\u6d88");
		close.setOnClickListener(new DismissClickListener(this));
		panel.addView(close);
		dialog = new Dialog(activity);
		dialog.setTitle("\u5206\u4eab\u5230");
		dialog.setContentView(panel);
	}

	private static void addLine(LinearLayout panel, String label, String value) {
		TextView line = new TextView(panel.getContext());
		line.setText(label + (value == null ? "" : value));
		panel.addView(line);
	}

	public void show() {
		dialog.show();
	}

	/** The content of the last board opened, or null. */
	public static ShareContent getLastShown() {
		return lastShown;
	}
}

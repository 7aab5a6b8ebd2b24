/*
 * Builds and drives a shared title bar. createView inflates the layout, caches its child views and
 * makes this object the click listener for the left icon, the title and the right area. onClick
 * forwards those clicks to the TitleBarListener by view id. createView must run first: setLeftIcon
 * and the setRight methods use the views without null checks, while the remaining setters do
 * nothing until then.
 */
package com.brirevel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirevel.R;

public final class TitleBar implements View.OnClickListener {

	private ImageView menuLeftView = null;
	private TextView titleNameView = null;
	private ProgressBar progressBar = null;
	private TextView menuRightText = null;
	private ImageView menuRightImage = null;

	private ViewGroup rightLayout = null;

	private View dividerView = null;

	public View rootView = null;
	private Context context = null;

	private TitleBarListener listener = null;

	public TitleBar(Context context) {
		this.context = context;
	}

	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Looks the icon up through rootView, so calling this before createView throws a
	 * NullPointerException.
	 */
	public void setLeftIcon(int resId) {
		((ImageView) this.rootView.findViewById(R.id.menu_left))
				.setImageResource(resId);

	}

	public View createView(ViewGroup parent, boolean attachToParent) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_global_title_bar, parent, attachToParent);
		menuLeftView = (ImageView) rootView.findViewById(R.id.menu_left);
		menuLeftView.setOnClickListener(this);

		titleNameView = (TextView) rootView.findViewById(R.id.title_name);
		titleNameView.setOnClickListener(this);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

		menuRightText = (TextView) rootView.findViewById(R.id.menu_right);
		menuRightImage = (ImageView) rootView
				.findViewById(R.id.menu_right_media);

		rightLayout = (ViewGroup) rootView.findViewById(R.id.right_layout);
		rightLayout.setOnClickListener(this);

		dividerView = rootView.findViewById(R.id.title_bar_divider);
		// A divider, if the layout has one, starts hidden.
		if (dividerView != null) {
			dividerView.setVisibility(View.GONE);
		}
		return rootView;
	}

	public void setTitle(String title) {
		if (titleNameView != null && title != null) {
			titleNameView.setText(title);
		}
	}

	public void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setRightText(String labelText) {
		// The right area shows either the text or the image: this shows the text and hides the
		// image, and setRightImage does the reverse.
		setRightLayoutVisibility(View.VISIBLE);
		menuRightText.setVisibility(View.VISIBLE);
		menuRightImage.setVisibility(View.GONE);

		menuRightText.setText(labelText);

	}

	public void setRightTextRes(int resId) {
		setRightLayoutVisibility(View.VISIBLE);
		menuRightText.setVisibility(View.VISIBLE);
		menuRightImage.setVisibility(View.GONE);
		menuRightText.setText(resId);
	}

	public void setRightImage(int resId) {
		setRightLayoutVisibility(View.VISIBLE);
		menuRightText.setVisibility(View.GONE);
		menuRightImage.setVisibility(View.VISIBLE);
		menuRightImage.setImageResource(resId);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
	 * whole right area.
	 */
	public void setRightLayoutVisibility(int visibility) {
		if (rightLayout != null) {
			rightLayout.setVisibility(visibility);
		}
	}

	public void hideLeftMenu() {
		if (menuLeftView != null) {
			menuLeftView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Without a listener, clicks are ignored.
		if (listener == null || view == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.menu_left:
			listener.onLeftButtonClick(view);
			break;
		case R.id.title_name:
			listener.onTitleClick();
			break;
		// The listener is on the surrounding right layout, so a tap anywhere in it, over text or
		// image, reports the same event.
		case R.id.right_layout:
			listener.onRightButtonClick(view);
			break;
		}
	}

}

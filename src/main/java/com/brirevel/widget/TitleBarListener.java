/*
 * Callbacks TitleBar calls for clicks on its left icon, title and right area.
 */
package com.brirevel.widget;

import android.view.View;

public interface TitleBarListener {
	public void onLeftButtonClick(View view);
	public void onTitleClick();
	public void onRightButtonClick(View view);
}

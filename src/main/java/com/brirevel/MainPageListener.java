/*
 * Forwards a category selection to MainActivity's viewPager, which switches to the same position.
 */
package com.brirevel;

import com.brirevel.mainpage.CategoryListener;

final class MainPageListener implements CategoryListener {

	final MainActivity activity;
	
	
	MainPageListener(MainActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onCategorySelected(int position) {
		activity.viewPager.selectPage(position);
	}

}

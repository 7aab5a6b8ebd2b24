/*
 * Receives the category index chosen in CategoryBar.
 */
package com.brirevel.mainpage;

public interface CategoryListener
{
	void onCategorySelected(int index);
}

/*
 * Index-based access to categories plus their count, used to back the category pager.
 */
package com.brirevel.adapter;

import com.brirevel.entity.CategoryData;

public interface CategoryDataSource {

	
	public CategoryData.CData getCategory(int index);
	
	public int getCount();
}

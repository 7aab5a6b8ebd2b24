/*
 * Caches one company card's child views and the bound company's id and name, so CompanyCardAdapter
 * can rebind a recycled card without new lookups and its click handler can read which company the
 * card shows.
 */
package com.brirevel.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CompanyCardViewHolder {
	
	final CompanyCardAdapter adapter;
	
	CompanyCardViewHolder(CompanyCardAdapter adapter) {
		super();
		this.adapter = adapter;
		companyId = 0;
		companyName = "";
		logoView = null; nameView = null; descView = null;locationView = null; jobListLayout = null;
	}
	
	protected long companyId;
	protected String companyName;

	protected ImageView logoView;
	protected TextView nameView, descView, locationView;
	protected LinearLayout jobListLayout;
}

/*
 * Holds one grid tile's child views, its adapter position and root view, and the bound company's
 * id and name. CompanyListAdapter fills it in getView and reads it back from the tag on click.
 */
package com.brirevel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CompanyViewHolder {
	
	final CompanyListAdapter adapter;
	
	CompanyViewHolder(CompanyListAdapter adapter) {
		super();
		this.adapter = adapter;
		position = 0;
		itemView = null;
		companyId = 0;
		companyName = "";
		logoView = null; nameView = null; descView = null;
	}
	
	protected int position;
	protected View itemView;
	protected long companyId;
	protected String companyName;

	protected ImageView logoView;
	protected TextView nameView, descView;

	/**
	 * Each call registers a new CompanyItemLayoutListener on the name view's tree observer;
	 * nothing is registered before nameView is set.
	 */
	protected final void alignItemHeights() {
		if (nameView != null) {
			nameView.getViewTreeObserver().addOnGlobalLayoutListener(new CompanyItemLayoutListener(this));
		}
	}
	

}

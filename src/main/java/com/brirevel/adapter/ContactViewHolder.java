/*
 * Caches the views of one contact row. ContactListAdapter stores it as that row's tag.
 */
package com.brirevel.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public final class ContactViewHolder {
	
	public TextView groupTitle;
	public TextView nameView;
	public TextView numberView;
	public View divider;
	public CheckBox checkBox;
}

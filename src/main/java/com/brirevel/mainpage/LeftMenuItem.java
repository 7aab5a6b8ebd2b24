/*
 * A minimal page showing a single menu label: createView inflates the item layout, setMenuText
 * writes the label only once the view exists, and load and onEvent do nothing.
 */
package com.brirevel.mainpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.app.AppMessage;

public final class LeftMenuItem extends BasePage
{
	public LeftMenuItem(Context context)
	{
		super(context);
	}

	@Override
	public View createView()
	{
		this.view = LayoutInflater.from(context).inflate(R.layout.view_main_page_left_menu_item, null);
		return view;
	}
	
	public final void setMenuText(String text)
	{
		if(view != null)
			((TextView)view.findViewById(R.id.menu_text)).setText(text);
	}

	@Override
	public void load()
	{
		
	}

	@Override
	public void onEvent(AppMessage appMessage)
	{
		
	}
}

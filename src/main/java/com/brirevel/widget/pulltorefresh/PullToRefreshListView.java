package com.brirevel.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh host around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase
{
	public PullToRefreshListView(Context context)
	{
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode)
	{
		super(context, mode);
	}

	/**
	 * The list does not take this view's XML attributes: an id or a visibility set on this view in
	 * XML stays with it.
	 */
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs)
	{
		return new ListView(context);
	}
	
	/**
	 * The list draws over this view's background: no cache colour, no divider under the footer.
	 */
	protected final void initListLayout()
	{
		ListView listView = (ListView) refreshableView;
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFooterDividersEnabled(false);
	}
}

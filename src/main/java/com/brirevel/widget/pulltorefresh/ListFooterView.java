package com.brirevel.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirevel.R;

/**
 * Last row of a BrireVelPullToRefreshListView. States: 1 idle (a refresh is running; the row is
 * empty and has no height), 2 loading the next page, 3 more pages to load, 4 no more pages.
 */
final class ListFooterView extends LinearLayout
{
	static final int STATE_IDLE = 1;
	static final int STATE_LOADING = 2;
	static final int STATE_MORE = 3;
	static final int STATE_NO_MORE = 4;
	
	private final ProgressBar progressBar;
	
	private final TextView textView;
	
	private int state = STATE_IDLE;

	ListFooterView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		inflate(context, R.layout.view_pull_refresh_footer, this);
		progressBar = (ProgressBar) findViewById(R.id.footer_progress);
		textView = (TextView) findViewById(R.id.footer_text);
	}
	
	/**
	 * A load may start only while more pages are shown as available, so it is asked once.
	 */
	boolean canSetState(int newState)
	{
		if (newState == state)
		{
			return false;
		}
		return newState != STATE_LOADING || state == STATE_MORE;
	}
	
	void setState(int newState)
	{
		state = newState;
		progressBar.setVisibility(newState == STATE_LOADING ? VISIBLE : GONE);
		textView.setVisibility(newState == STATE_IDLE ? GONE : VISIBLE);
		switch (newState)
		{
			case STATE_LOADING:
				textView.setText(R.string.loading_tips);
				break;
			case STATE_MORE:
				textView.setText(R.string.pull_to_refresh_pull_up_label);
				break;
			case STATE_NO_MORE:
				textView.setText(R.string.pull_to_refresh_load_more_no_data);
				break;
		}
	}
}

/*
 * Full-size empty-state panel with an icon, a message and a progress bar, inflated from a layout
 * and hidden when created. wrap adds the panel to another view's parent, sized to fill, and
 * remembers that view as iconView. By default, showing the panel sets iconView GONE and hiding it
 * makes iconView visible again, unless disableVisibilitySync has been called.
 */
package com.brirevel.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirevel.R;

public class TuiKeEmptyView extends FrameLayout
{
	private ImageView iconImage;
	
	private TextView messageView;
	
	private ProgressBar progressBar;
	
	private View iconView;
	
	/**
	 * When true, setVisibility mirrors its state inversely onto iconView.
	 */
	private boolean syncVisibility = true;

	public TuiKeEmptyView(Context context)
	{
		super(context);
		
		initView();
	}

	public TuiKeEmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initView();
	}
	
	/**
	 * Inflates the layout without a parent and adds it centred and filling this frame, then looks
	 * up the children; the panel starts GONE.
	 */
	private void initView()
	{
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		
		View innerView = inflate(getContext(), R.layout.view_widget_default_empty_view, null);
		this.addView(innerView, layoutParams);
		
		iconImage = (ImageView) findViewById(R.id.empty_icon);
		messageView = (TextView) findViewById(R.id.empty_msg);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		this.setVisibility(GONE);
	}
	
	/**
	 * 设置提示语
	 * @param res
	 */
	public final void setMessageRes(int res)
	{
		messageView.setText(res);
	}
	
	/**
	 * 设置提示语
	 * @param message
	 */
	public final void setMessage(String message)
	{
		messageView.setText(message);
	}
	
	public final void disableVisibilitySync()
	{
		syncVisibility = false;
	}
	
	public final void setProgressVisible(boolean visible)
	{
		if (visible)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Any value other than VISIBLE, INVISIBLE included, restores iconView to VISIBLE; with no
	 * iconView only this panel changes.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		
		if (visibility == View.VISIBLE)
		{
			if (syncVisibility && iconView != null)
			{
				iconView.setVisibility(View.GONE);
			}
		}
		else if (syncVisibility && iconView != null)
		{
			iconView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null when the view is null or has no ViewGroup parent. Otherwise it sets the view's
	 * own LayoutParams object to MATCH_PARENT in both directions and uses it to add the new panel
	 * to the same parent, so the wrapped view's params change as well.
	 */
	public static TuiKeEmptyView wrap(View iconView)
	{
		if (iconView == null)
		{
			return null;
		}
		TuiKeEmptyView emptyView = null;
		ViewParent iconParent = iconView.getParent();
		if (iconParent != null && iconParent instanceof ViewGroup)
		{
			emptyView = new TuiKeEmptyView(iconView.getContext());
			ViewGroup parent = (ViewGroup) iconParent;
			ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
			parent.addView(emptyView, layoutParams);
			emptyView.iconView = iconView;
		}
		return emptyView;
	}

}

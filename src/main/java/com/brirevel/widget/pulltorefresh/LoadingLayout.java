/*
 * Draws one end of a pull-to-refresh view: an icon, a main label and a sub label inflated from a
 * layout. pullToRefresh, releaseToRefresh and refreshing each swap in that stage's icon and label
 * through show; only refreshing spins the icon. The pull label and all three icons are set from
 * outside after construction, while the release and refreshing labels come from string resources
 * here.
 */
package com.brirevel.widget.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.R;

/**
 * Header or footer of a PullToRefreshBase: an icon and a label, with the last-update text under
 * the label. The icon and label follow the pull: pull, release, refreshing.
 */
final class LoadingLayout extends FrameLayout
{
	private final ImageView iconView;
	
	private final TextView mainText;
	
	private final TextView subText;
	
	private final Animation rotation;
	
	private Drawable pullDrawable;
	
	private Drawable releaseDrawable;
	
	private Drawable refreshingDrawable;
	
	/**
	 * Not final: unlike the other two labels it has no default and stays null until setPullLabel
	 * is called.
	 */
	private String pullLabel;
	
	private final String releaseLabel;
	
	private final String refreshingLabel;

	LoadingLayout(Context context)
	{
		super(context);
		inflate(context, R.layout.view_pull_refresh_loading, this);
		iconView = (ImageView) findViewById(R.id.pull_icon);
		mainText = (TextView) findViewById(R.id.pull_text);
		subText = (TextView) findViewById(R.id.pull_sub_text);
		
		// Spins about the icon's own centre (half its width and height): one turn every 800 ms at
		// even speed, repeating until show clears it.
		rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(800);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		
		releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
	}
	
	void pullToRefresh()
	{
		show(pullDrawable, pullLabel);
	}
	
	void releaseToRefresh()
	{
		show(releaseDrawable, releaseLabel);
	}
	
	void refreshing()
	{
		show(refreshingDrawable, refreshingLabel);
		// Started after show, because show clears any animation first; the reverse order would
		// stop the spin at once.
		iconView.startAnimation(rotation);
	}
	
	private void show(Drawable icon, String label)
	{
		// Clearing here stops the refreshing spin when the layout goes back to the pull or release
		// stage.
		iconView.clearAnimation();
		iconView.setImageDrawable(icon);
		mainText.setText(label);
	}
	
	void setPullLabel(String label)
	{
		pullLabel = label;
	}
	
	void setPullDrawable(Drawable drawable)
	{
		pullDrawable = drawable;
	}
	
	void setReleaseDrawable(Drawable drawable)
	{
		releaseDrawable = drawable;
	}
	
	void setRefreshingDrawable(Drawable drawable)
	{
		refreshingDrawable = drawable;
	}
	
	/**
	 * Also makes the sub label visible, whatever visibility it had before.
	 */
	void setSubText(CharSequence text)
	{
		subText.setText(text);
		subText.setVisibility(VISIBLE);
	}
	
	void setTextSize(float size, PullToRefreshBase.TextType type)
	{
		// Size is in scaled pixels, so 14 means 14sp and follows the user's font scale.
		textView(type).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	void setTextColor(ColorStateList color, PullToRefreshBase.TextType type)
	{
		textView(type).setTextColor(color);
	}
	
	private TextView textView(PullToRefreshBase.TextType type)
	{
		// Any value other than MAIN, a null one included, picks the sub label.
		return type == PullToRefreshBase.TextType.MAIN ? mainText : subText;
	}
}

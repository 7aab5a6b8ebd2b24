/*
 * Adds a small red dot over a TextView's top right corner while setTipsVisible(true) is in effect.
 * The text is drawn first, then the dot on top.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can show a small red dot at its top right corner, telling of something new.
 */
public class RedTipsTextView extends TextView {
	private static final int COLOR_TIPS = 0xFFFF3030;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean tipsVisible = false;

	public RedTipsTextView(Context context) {
		this(context, null);
	}

	public RedTipsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(COLOR_TIPS);
	}

	public void setTipsVisible(boolean visible) {
		// Only a real change causes a redraw.
		if (tipsVisible != visible) {
			tipsVisible = visible;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tipsVisible) {
			float radius = 4 * getResources().getDisplayMetrics().density;
			// Adding the scroll offsets keeps the dot at the visible corner when the text scrolls.
			// The dot has a 4dp radius and is inset 1px from the top and right edges.
			canvas.drawCircle(getScrollX() + getWidth() - radius - 1, getScrollY() + radius + 1, radius, paint);
		}
	}
}

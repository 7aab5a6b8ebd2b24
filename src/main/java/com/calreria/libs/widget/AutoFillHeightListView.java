/*
 * A ListView that measures with an effectively unbounded height, so every row is laid out at full
 * size, and that never intercepts touch events from its rows.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class AutoFillHeightListView extends ListView {

    public AutoFillHeightListView(Context context) {
        super(context);
    }

    public AutoFillHeightListView(Context context, AttributeSet set) {
        super(context, set);
    }

    public AutoFillHeightListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // 以近乎无限的高度测量，使所有条目都展开显示
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, since the top two bits carry
        // the mode.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves each gesture with the touched row instead of letting the list
        // take it over for scrolling.
        return false;
    }

}

/*
 * Supplies a vertical ScrollView as the content of BounceScrollViewBase and reports, from the
 * scroll position, whether that content is at its top or bottom edge.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class BounceScrollView extends BounceScrollViewBase {

    @Override
    protected final View createContent(Context context) {
        ScrollView scrollView = new ScrollView(context);
        // Fill-viewport follows isBounceEnabled, which stretches a short child to the view's
        // height when bouncing is on.
        scrollView.setFillViewport(isBounceEnabled());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        return scrollView;
    }

    public BounceScrollView(Context context) {
        super(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, ScrollMode.NONE);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canPullFromStart() {
        if (contentView != null) {
            // The content is at the top exactly when scrollY is 0.
            if (((ScrollView) contentView).getScrollY() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean canPullFromEnd() {
        View view = ((ScrollView) contentView).getChildAt(0);
        if (contentView != null) {
            int childHeight = view.getMeasuredHeight();
            int scrollY = ((ScrollView) contentView).getScrollY();
            // The content is at the bottom when the child's height fits within scrollY plus the
            // view height: a child of 1200, a view of 800 and scrollY 400 give 1200 <= 1200. A
            // child shorter than the view always qualifies.
            if (childHeight <= scrollY + ((ScrollView) contentView).getHeight()) {
                return true;
            }
        }
        return false;
    }
}

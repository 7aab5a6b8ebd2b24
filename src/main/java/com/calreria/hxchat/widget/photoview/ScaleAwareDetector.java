/*
 * Adds pinch scaling on top of pointer-tracked dragging: every event goes to a platform
 * ScaleGestureDetector first and then through the drag path, so one event can yield both a scale
 * callback and a drag callback.
 */
package com.calreria.hxchat.widget.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Combines DragGestureDetector with ScaleGestureDetector
 */
@TargetApi(8)
final class ScaleAwareDetector extends PointerTrackingDetector {

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(
            this);
    private final ScaleGestureDetector scaleDetector;

    public ScaleAwareDetector(Context context) {
        super(context);
        // scaleListener is a field initialiser, so it already exists when it is passed in here.
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public final boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

}

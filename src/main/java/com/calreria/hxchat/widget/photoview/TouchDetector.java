package com.calreria.hxchat.widget.photoview;

import android.view.MotionEvent;

/**
 * Base of the photo view's gesture detectors: they report drags, flings and scales to listener.
 */
abstract class TouchDetector {

    OnGestureListener listener;

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public abstract boolean isScaling();

    public abstract boolean onTouchEvent(MotionEvent ev);
}

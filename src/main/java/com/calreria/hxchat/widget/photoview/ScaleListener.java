/*
 * Forwards each scale step from ScaleGestureDetector to the owning detector's gesture listener as
 * a factor and a focus point.
 */
package com.calreria.hxchat.widget.photoview;

import android.view.ScaleGestureDetector;

final class ScaleListener implements
        android.view.ScaleGestureDetector.OnScaleGestureListener {

    final ScaleAwareDetector owner;

    ScaleListener(ScaleAwareDetector owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        owner.listener.onScale(detector.getScaleFactor(),
                detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the platform detector carry on with the gesture and send onScale
        // calls.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }

}

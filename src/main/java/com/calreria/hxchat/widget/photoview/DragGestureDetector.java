/*
 * Turns single-pointer touch events into drag and fling callbacks on the listener inherited from
 * TouchDetector. A down event starts a VelocityTracker and records the start point. Move events
 * report nothing until the finger has gone touchSlop pixels from that point; after that, each move
 * reports its delta and feeds the tracker. On up after a drag, the tracker's velocity decides
 * whether a fling is reported, and the tracker is recycled on up or cancel. getX and getY are the
 * hooks a subclass overrides to read a chosen pointer.
 */
package com.calreria.hxchat.widget.photoview;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Detects panning gestures with a cleaner api, can be overwritten to get multi
 * pointer information
 */
class DragGestureDetector extends TouchDetector {

    /**
     * Position of the down event or of the last reported drag. Until dragging starts it stays at
     * the down point, so the first drag delta covers the whole distance moved.
     */
    float lastX;
    float lastY;
    final float touchSlop;
    final float minFlingVelocity;

    private VelocityTracker velocityTracker;
    private boolean dragging;

    public DragGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    float getX(MotionEvent e) {
        return e.getX();
    }

    float getY(MotionEvent e) {
        return e.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked here, so pointer down and pointer up actions, which carry index
        // bits, fall into default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);

                lastX = getX(ev);
                lastY = getY(ev);
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getX(ev);
                final float y = getY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!dragging) {
                    // Example: touchSlop 8 and a move of (6, 6) give a distance of about 8.49, so
                    // dragging starts and onDrag(6, 6) is sent for the same event.
                    dragging = FloatMath.sqrt(dx * dx + dy * dy) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragging && velocityTracker != null) {
                    lastX = getX(ev);
                    lastY = getY(ev);
                    // Compute velocity in pixels per second
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                            .getYVelocity();

                    // If the velocity reaches the minimum fling velocity, call
                    // listener
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        // Example: vX -1200, vY 300 and minFlingVelocity 150 give 1200 ≥ 150, so
                        // onFling gets the end point with velocities 1200 and -300, their signs
                        // flipped.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }

                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            default:
                break;
        }
        return true;
    }

}

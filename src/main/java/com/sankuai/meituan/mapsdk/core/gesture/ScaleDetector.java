/*
 * Wraps the platform scale detector and passes its begin, scale and end callbacks to one listener,
 * keeping the latest factor and event for the getters. onTouchEvent feeds each event first to a
 * velocity tracker and then to the platform detector. It drops the tracker on up or cancel only
 * after the detector has seen that event, so an onScaleEnd raised by the same event still reads a
 * velocity. It reports the event as handled only while the listener has accepted the gesture.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

/**
 * Pinch (two fingers) and quick-scale (double tap and drag, one finger) zoom, as Android's
 * ScaleGestureDetector finds them; the end is told the fingers' velocity (pixels per second).
 */
public class ScaleDetector {

    public interface OnScaleListener {
        boolean onScaleBegin(ScaleDetector detector);

        void onScale(ScaleDetector detector);

        void onScaleEnd(ScaleDetector detector, float velocityX, float velocityY);
    }

    public final OnScaleListener listener;
    public final ScaleGestureDetector detector;
    public MotionEvent event;
    public float scaleFactor = 1.0f;
    /**
     * Made on the first event of a touch stream and null between streams; an end with no tracker
     * reports 0, 0.
     */
    private VelocityTracker velocityTracker;
    private boolean inProgress;

    public ScaleDetector(Context context, OnScaleListener listener) {
        this.listener = listener;
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Reset so that a read before the first onScale gives 1, not the previous
                // gesture's last factor.
                scaleFactor = 1.0f;
                // A false answer makes the platform detector skip onScale and onScaleEnd for this
                // gesture.
                inProgress = ScaleDetector.this.listener.onScaleBegin(ScaleDetector.this);
                return inProgress;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scaleFactor = d.getScaleFactor();
                ScaleDetector.this.listener.onScale(ScaleDetector.this);
                // Returning true lets the detector measure the next factor from this span: a span
                // of 200 then 220 then 242 gives 1.1 twice.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                inProgress = false;
                float vx = 0f;
                float vy = 0f;
                if (velocityTracker != null) {
                    // 1000 sets the units to pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    vx = velocityTracker.getXVelocity();
                    vy = velocityTracker.getYVelocity();
                }
                ScaleDetector.this.listener.onScaleEnd(ScaleDetector.this, vx, vy);
            }
        });
        detector.setQuickScaleEnabled(true);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        event = motionEvent;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
        boolean handled = detector.onTouchEvent(motionEvent);
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // A false here lets other detectors take an event the listener declined.
        return handled && inProgress;
    }

    /** The event being handled. */
    public MotionEvent getEvent() {
        return event;
    }

    /** The span's change since the last call to onScale (1 means no change). */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /** Fingers on the screen: 1 during a quick scale. */
    public int getPointerCount() {
        // 0 before any event has arrived.
        return event == null ? 0 : event.getPointerCount();
    }

    public boolean isInProgress() {
        return inProgress;
    }
}

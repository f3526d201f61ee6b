/*
 * Measures, on each move, the angle of the line from the first pointer to the second. After arming
 * on the second finger's POINTER_DOWN, it waits for a turn beyond the threshold and asks the
 * listener to begin. It then reports each step's turn until a finger lifts or the touch is
 * cancelled.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.view.MotionEvent;

/**
 * Two-finger rotation. The gesture begins once the line between the fingers has turned more than
 * THRESHOLD_DEGREES; onRotate then gets each step's turn in degrees (counter-clockwise positive on
 * screen), and it ends when a finger lifts.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotateBegin(RotateGestureDetector detector, float angle);

        boolean onRotate(RotateGestureDetector detector, float angle);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static final float THRESHOLD_DEGREES = 15f;

    public final OnRotateGestureListener listener;
    public MotionEvent event;
    private boolean tracking;
    private boolean inProgress;
    private float startAngle;
    private float lastAngle;

    public RotateGestureDetector(OnRotateGestureListener listener) {
        this.listener = listener;
    }

    /**
     * The y difference is reversed because screen y grows downward, which makes counter-clockwise
     * turns positive: pointers at (0,0) and (100,0) give 0°, and moving the second to (100,-100)
     * gives 45°.
     */
    private static float angleOf(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(1) - e.getX(0)));
    }

    /**
     * Wraps a difference into -180..180 so that crossing the ±180 line isn't read as a near-full
     * turn: going from 170° to -170°, the raw -340 becomes 20.
     */
    private static float normalize(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees < -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        event = motionEvent;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger arms rotation; the start angle and last angle begin
                // equal.
                if (motionEvent.getPointerCount() == 2) {
                    tracking = true;
                    startAngle = lastAngle = angleOf(motionEvent);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && motionEvent.getPointerCount() >= 2) {
                    float angle = angleOf(motionEvent);
                    if (!inProgress) {
                        float turned = normalize(angle - startAngle);
                        if (Math.abs(turned) > THRESHOLD_DEGREES) {
                            // The listener's answer decides whether rotation starts; on false, the
                            // next move tests again against startAngle.
                            inProgress = listener.onRotateBegin(this, turned);
                            // Set even when the listener declined, so the first onRotate step is
                            // measured from the crossing angle.
                            lastAngle = angle;
                        }
                    } else {
                        float step = normalize(angle - lastAngle);
                        lastAngle = angle;
                        listener.onRotate(this, step);
                    }
                    return inProgress;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            // A cancel ends the gesture like a lift, through onRotateEnd; there is no separate
            // cancel call.
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onRotateEnd(this);
                }
                tracking = false;
                inProgress = false;
                break;
            default:
                break;
        }
        return false;
    }

    public MotionEvent getEvent() {
        return event;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}

/*
 * Watches two-finger vertical drags. It arms on the second finger's POINTER_DOWN and starts once
 * both fingers pass the threshold in one direction. It then reports steps of the fingers' mean y
 * until any finger lifts or the touch is cancelled.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.view.MotionEvent;

/**
 * Tilting the map: two fingers moving up or down together. Once both have moved more than
 * THRESHOLD_PIXELS the same way vertically (and less sideways), onPitch gets each step's vertical
 * move; lifting a finger ends it, a cancel cancels it.
 */
public class PitchGestureDetector {

    public interface OnPitchListener {
        void onPitch(float dy);

        void onPitchEnd(PitchGestureDetector detector);

        void onPitchCancel();
    }

    public static final float THRESHOLD_PIXELS = 20f;

    public final OnPitchListener listener;
    public MotionEvent event;
    private boolean tracking;
    private boolean inProgress;
    /**
     * Start positions of pointer indices 0 and 1, taken when the second finger came down.
     */
    private final float[] startY = new float[2];
    private final float[] startX = new float[2];
    private float lastFocusY;

    public PitchGestureDetector(OnPitchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        event = motionEvent;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger arms tracking; a third finger doesn't reset the start
                // points.
                if (motionEvent.getPointerCount() == 2) {
                    tracking = true;
                    for (int i = 0; i < 2; i++) {
                        startX[i] = motionEvent.getX(i);
                        startY[i] = motionEvent.getY(i);
                    }
                    lastFocusY = (startY[0] + startY[1]) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && motionEvent.getPointerCount() >= 2) {
                    float focusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
                    if (!inProgress) {
                        float dy0 = motionEvent.getY(0) - startY[0];
                        float dy1 = motionEvent.getY(1) - startY[1];
                        // dx is the larger sideways move of the two fingers.
                        float dx = Math.max(Math.abs(motionEvent.getX(0) - startX[0]), Math.abs(motionEvent.getX(1) - startX[1]));
                        // E.g. dy0 = 25, dy1 = 30, dx = 10: same sign, both over 20, and 10 < 25,
                        // so the pitch starts; with dy1 = -30 the signs differ and it doesn't.
                        if (Math.signum(dy0) == Math.signum(dy1) && Math.abs(dy0) > THRESHOLD_PIXELS
                                && Math.abs(dy1) > THRESHOLD_PIXELS && dx < Math.min(Math.abs(dy0), Math.abs(dy1))) {
                            inProgress = true;
                            // Reset so the first onPitch step counts from here; the move spent
                            // crossing the threshold is not reported.
                            lastFocusY = focusY;
                        }
                    } else {
                        // dy is the change in the two fingers' mean y since the last move, e.g.
                        // 300 to 310 gives 10, which is downward on screen.
                        listener.onPitch(focusY - lastFocusY);
                        lastFocusY = focusY;
                    }
                    // While tracking, a move counts as handled only once the pitch has begun.
                    return inProgress;
                }
                break;
            // Any finger lifting ends the gesture, even with three down; re-arming needs a
            // POINTER_DOWN that brings the count to exactly two.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    listener.onPitchEnd(this);
                }
                tracking = false;
                inProgress = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    // Cancel reports onPitchCancel rather than onPitchEnd, and only if the pitch
                    // had begun.
                    listener.onPitchCancel();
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

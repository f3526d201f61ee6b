/*
 * Turns the touch action stream into start, end and cancel calls on one listener, and never claims
 * an event.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.view.MotionEvent;

/**
 * Tells when a touch sequence on the map starts (first finger down), ends (last finger up) or is
 * cancelled.
 */
public class GestureStateDetector {

    public interface OnGestureStateListener {
        void onGestureStart();

        void onGestureEnd();

        void onGestureCancel();
    }

    public OnGestureStateListener listener;

    public void setListener(OnGestureStateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, every event is ignored.
        if (listener == null) {
            return false;
        }
        // Only the first DOWN and the last UP count; POINTER_DOWN and POINTER_UP from extra
        // fingers fall to default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onGestureStart();
                break;
            case MotionEvent.ACTION_UP:
                listener.onGestureEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onGestureCancel();
                break;
            default:
                break;
        }
        // Always false, so this detector never makes the manager report an event as handled.
        return false;
    }
}

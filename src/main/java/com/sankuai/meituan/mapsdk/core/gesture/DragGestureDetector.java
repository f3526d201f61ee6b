package com.sankuai.meituan.mapsdk.core.gesture;

import android.view.MotionEvent;

/**
 * Follows a drag of the fingers on the map: phase 0 when it begins (first finger down), 1 while
 * they move, 2 when the last lifts or the touch is cancelled. Each drag gets its own monitor id.
 */
public class DragGestureDetector {

    public interface OnDragListener {
        void onDrag(int pointerCount, int monitorId, int gesturePhase);
    }

    public final OnDragListener listener;
    private int monitorId;

    public DragGestureDetector(OnDragListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                monitorId++;
                listener.onDrag(event.getPointerCount(), monitorId, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onDrag(event.getPointerCount(), monitorId, 1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onDrag(event.getPointerCount(), monitorId, 2);
                break;
            default:
                break;
        }
        return false;
    }
}

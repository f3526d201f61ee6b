/*
 * Detects a two-finger tap with one candidate flag kept across a touch stream. ACTION_DOWN clears
 * the flag. The second finger's pointer-down sets it and records the down time, both positions and
 * their midpoint. A move of either of the first two pointers beyond the slop clears it, as does
 * cancel. The first pointer-up that comes while the flag is set and within twice the tap timeout
 * calls the listener, and its answer is returned. Every other event returns false.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A tap with two fingers: both go down and come up within the tap timeout without moving more
 * than the touch slop. The listener gets the number of fingers; getTouchCenter is between them.
 */
public class TwoFingerTapDetector {

    public interface OnTwoFingerTapListener {
        boolean onTwoFingerTap(TwoFingerTapDetector detector, int pointerCount);
    }

    public final OnTwoFingerTapListener listener;
    public final float touchSlop;
    public final PointF touchCenter = new PointF();
    private boolean candidate;
    private long downTime;
    private final float[] downX = new float[2];
    private final float[] downY = new float[2];

    public TwoFingerTapDetector(android.content.Context context, OnTwoFingerTapListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                candidate = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger's down sets this false, so taps with three or more fingers never
                // fire.
                candidate = event.getPointerCount() == 2;
                if (candidate) {
                    downTime = event.getEventTime();
                    for (int i = 0; i < 2; i++) {
                        downX[i] = event.getX(i);
                        downY[i] = event.getY(i);
                    }
                    // Downs at (100, 200) and (300, 400) give a center of (200, 300).
                    touchCenter.set((downX[0] + downX[1]) / 2, (downY[0] + downY[1]) / 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (candidate) {
                    // The min guards against a move reported with fewer than two pointers.
                    for (int i = 0; i < Math.min(2, event.getPointerCount()); i++) {
                        // This is the straight-line distance: a move of (6, 8) is 10 px and breaks
                        // the tap when the slop is under 10.
                        if (Math.hypot(event.getX(i) - downX[i], event.getY(i) - downY[i]) > touchSlop) {
                            candidate = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (candidate) {
                    // Cleared before the time check, so the second finger's up can't fire a second
                    // tap.
                    candidate = false;
                    // If the tap timeout is 100 ms, an up 180 ms after the second down fires the
                    // tap and one at 250 ms does not.
                    if (event.getEventTime() - downTime <= ViewConfiguration.getTapTimeout() * 2L) {
                        return listener.onTwoFingerTap(this, 2);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                candidate = false;
                break;
            default:
                break;
        }
        return false;
    }

    public PointF getTouchCenter() {
        return touchCenter;
    }
}

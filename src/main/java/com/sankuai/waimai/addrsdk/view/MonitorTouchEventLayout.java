/*
 * A FrameLayout that watches every touch event passing through it and reports vertical movement to
 * a SwipeListener before normal dispatch goes on. It never consumes or changes events itself.
 */
package com.sankuai.waimai.addrsdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MonitorTouchEventLayout extends FrameLayout {
    public MonitorTouchEventLayout(Context context) {
        super(context);
    }

    public MonitorTouchEventLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    private SwipeListener listener;

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    float lastTouchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(listener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // The delta is measured from the previous event's Y, not from the down position,
                // so each move beyond 1 px fires one callback. For example, going from 100 to 97
                // gives -3 and calls onSwipeUp, while going from 100 to 100.5 fires nothing.
                float currentDelta = ev.getY() - lastTouchY;
                if(Math.abs(currentDelta) > 1) {
                    if (currentDelta < 0) {
                        listener.onSwipeUp();
                    } else {
                        listener.onSwipeDown();
                    }
                }
            }
        }

        // Updated for every event, even with no listener set, so the next move compares against
        // this one.
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Listener for swipe events. Used as a callback when a swipe event occurs on a Layout.
     */
    public interface SwipeListener {
        public void onSwipeUp();
        public void onSwipeDown();
    }
}

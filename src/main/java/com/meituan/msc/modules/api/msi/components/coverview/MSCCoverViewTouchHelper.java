/*
 * Turns raw touch events on a cover view into onTouchStart, onTouchMove, onTouchEnd and
 * onTouchCancel events sent through a ViewContext. bindTouchListener keeps one CoverTouchListener
 * per view in a view tag. The instance fields track the gesture's first pointer and its last
 * reported position, so small moves are dropped.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.ViewContext;

/**
 * Dispatches CoverView touch events to the view context.
 */
public final class MSCCoverViewTouchHelper {
    /**
     * Tag key holding the view's listener, so later calls reuse it instead of adding another.
     */
    private static final int COVER_VIEW_TOUCH_LISTENER_KEY = -385443843;
    public final int touchSlop;
    public int lastY = 0;
    public int lastX = 0;
    /**
     * -1 means no gesture is being tracked; it is set on down and cleared on up.
     */
    public int pointerId = -1;

    public MSCCoverViewTouchHelper(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    /**
     * A null flag or view does nothing. An existing listener is only switched to match the flag,
     * and a new one is created only when the flag is true.
     */
    public static void bindTouchListener(View view, ViewContext viewContext, Boolean isPassThrough) {
        if (isPassThrough != null && view != null) {
            if (view.getTag(COVER_VIEW_TOUCH_LISTENER_KEY) != null) {
                CoverTouchListener listener = (CoverTouchListener) view.getTag(COVER_VIEW_TOUCH_LISTENER_KEY);
                if (isPassThrough != listener.isEnabled()) {
                    listener.setEnabled(isPassThrough);
                }
            } else if (isPassThrough) {
                CoverTouchListener listener = new CoverTouchListener(viewContext, ViewConfiguration.get(view.getContext()).getScaledTouchSlop());
                view.setTag(COVER_VIEW_TOUCH_LISTENER_KEY, listener);
                view.setOnTouchListener(listener);
            }
        }
    }

    public final void handleTouch(MotionEvent event, ViewContext viewContext) {
        int ev = event.getAction() & MotionEvent.ACTION_MASK;
        String actionName = null;
        switch (ev) {
            case MotionEvent.ACTION_DOWN:
                actionName = "onTouchStart";
                lastY = (int) event.getY();
                lastX = (int) event.getX();
                pointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                actionName = "onTouchEnd";
                pointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                actionName = "onTouchCancel";
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerId == -1) {
                    break;
                }

                int pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex != -1) {
                    int disY = (int) Math.abs(event.getY(pointerIndex) - lastY);
                    int disX = (int) Math.abs(event.getX(pointerIndex) - lastX);
                    // Example with touchSlop 8 and a down at (100,100): a move to (105,106) is
                    // within slop on both axes, so it returns without dispatching and without
                    // updating lastX/lastY, and drift accumulates. A later move to (100,110) has
                    // disY 10, fires onTouchMove and makes (100,110) the new reference point.
                    if (disY <= touchSlop && disX <= touchSlop) {
                        return;
                    }
                    actionName = "onTouchMove";
                    lastY = (int) event.getY(pointerIndex);
                    lastX = (int) event.getX(pointerIndex);
                }
                break;
        }

        if (actionName != null) {
            // Every pointer in the event is sent, with positions converted from px to dp.
            TouchInfo[] touches = new TouchInfo[event.getPointerCount()];
            for (int i = 0; i < event.getPointerCount(); i++) {
                touches[i] = new TouchInfo(
                        event.getPointerId(i), DisplayUtil.pxToDp(event.getX(i)), DisplayUtil.pxToDp(event.getY(i))
                );
            }
            viewContext.dispatchEvent(actionName, CashierUtils.buildMap2("touches", touches));
        }
    }

    @Keep
    public static class TouchInfo {

        public int id;
        public double x;
        public double y;

        public TouchInfo(int identifier, double x, double y) {
            this.id = identifier;
            this.x = x;
            this.y = y;
        }
    }
}

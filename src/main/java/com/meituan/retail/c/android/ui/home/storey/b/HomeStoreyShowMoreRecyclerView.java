/*
 * Extends a horizontal list so that, while swiping is enabled, touch events become per-event
 * horizontal deltas forwarded to a StoreyMoreCallBack. Normal scrolling carries on alongside.
 * dispatchTouchEvent records x on down, reports each move through handleHorizontalDrag and calls
 * onRelease on up or cancel. It then always passes the event to the superclass. It also asks the
 * nearest ViewPager ancestor not to intercept, so horizontal drags stay with this list. The
 * callback and the canSwipe flag are set from outside.
 */
package com.meituan.retail.c.android.ui.home.storey.b;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.dianping.widget.view.NovaRecyclerView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 楼层B样式 支持拖出“查看更多”View的 recyclerView
 */

public class HomeStoreyShowMoreRecyclerView extends NovaRecyclerView {
    /**
     * Same patch hook as in HomeStoreyGoodsModule; guarded methods defer to
     * PatchProxy.accessDispatch when isSupport is true.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * x of the last point already reported in whole pixels, not of the original touch down. Each
     * move advances it by the int part of the delta.
     */
    private float touchStartX;
    private StoreyMoreCallBack callback;
    /**
     * False by default. While false, dispatchTouchEvent behaves exactly like the superclass and
     * never touches the callback.
     */
    private boolean canSwipe;

    public HomeStoreyShowMoreRecyclerView(Context context) {
        super(context);
        if (!PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "2ed22f13073b8f7f255e82f795d791fc", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            this.canSwipe = false;
        } else {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "2ed22f13073b8f7f255e82f795d791fc", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public HomeStoreyShowMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "703b6342574dde8bcd635bb731cb6dd1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            this.canSwipe = false;
        } else {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "703b6342574dde8bcd635bb731cb6dd1", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!PatchProxy.isSupport(new Object[]{ev}, this, patchRedirect, false, "c9ab848b7425d1c9dbd113b582b7a0f9", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            if (!isCanSwipe()) {
                return super.dispatchTouchEvent(ev);
            }
            // Repeated on every event while swiping is on, because a ViewGroup clears the
            // disallow-intercept request when a new gesture starts.
            disallowParentIntercept(getParent());
            switch (ev.getAction()) {
                // callback must be set before setCanSwipe(true).
                case MotionEvent.ACTION_DOWN:
                    this.touchStartX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.callback.onRelease();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float touchCurrentX = ev.getX();
                    // Delta since the previous event, not since touch down: x 300 then 280 gives
                    // dX -20. The cast turns sub-pixel moves into 0, which handleHorizontalDrag
                    // ignores; the fractional remainder carries over to the next event.
                    float dX = touchCurrentX - this.touchStartX;
                    handleHorizontalDrag((int) dX);
                    this.touchStartX += (int) dX;
                    break;
            }
            // Every event still reaches the superclass. The list keeps scrolling normally while it
            // is not at its end, and the callback sees the same moves.
            return super.dispatchTouchEvent(ev);
        }
        return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, patchRedirect, false, "c9ab848b7425d1c9dbd113b582b7a0f9", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
    }

    /**
     * A negative dX (finger moving left) is reported only when canScrollHorizontally(1) is false,
     * meaning the list is at its end. A positive dX is reported at any scroll position, and the
     * panel's clamps make it a no-op while the panel is at rest. A dX of 0, or a negative one
     * while the list can still scroll, is dropped.
     */
    private void handleHorizontalDrag(int dX) {
        if (!PatchProxy.isSupport(new Object[]{new Integer(dX)}, this, patchRedirect, false, "cf501bad018061a9c627becf8e3d2093", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            if (dX < 0 && !canScrollHorizontally(1)) {
                this.callback.onPullRight(dX);
                return;
            } else if (dX > 0) {
                this.callback.onPullLeft(dX);
                return;
            } else {
                return;
            }
        }
        PatchProxy.accessDispatch(new Object[]{new Integer(dX)}, this, patchRedirect, false, "cf501bad018061a9c627becf8e3d2093", new Class[]{Integer.TYPE}, Void.TYPE);
    }

    /**
     * Walks up the parent chain recursively. It stops at the first ViewPager, which is the only
     * ancestor asked not to intercept, or at the top, where getParent returns null.
     */
    private void disallowParentIntercept(final ViewParent parent) {
        if (!PatchProxy.isSupport(new Object[]{parent}, this, patchRedirect, false, "d3bfd6d5d2fe076d86d4435c9a41c3ae", 4611686018427387904L, new Class[]{ViewParent.class}, Void.TYPE)) {
            if (parent instanceof ViewPager) {
                parent.requestDisallowInterceptTouchEvent(true);
            } else if (parent != null) {
                disallowParentIntercept(parent.getParent());
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{parent}, this, patchRedirect, false, "d3bfd6d5d2fe076d86d4435c9a41c3ae", new Class[]{ViewParent.class}, Void.TYPE);
        }
    }

    /**
     * Implemented by HomeStoreyGoodsModule's inner class. The int argument is the whole-pixel
     * delta from handleHorizontalDrag: negative for onPullRight, positive for onPullLeft.
     */
    interface StoreyMoreCallBack {
        void onPullLeft(int i);

        void onPullRight(int i);

        void onRelease();
    }

    public void setStoreyMoreCallBack(StoreyMoreCallBack callback) {
        this.callback = callback;
    }

    /**
     * Read on every dispatched event. Turning it off in the middle of a drag means that gesture's
     * up event never reaches onRelease, so the panel keeps its dragged margins.
     */
    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    public boolean isCanSwipe() {
        return this.canSwipe;
    }
}

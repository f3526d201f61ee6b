/*
 * Adds touch handling on top of the height cap in MaxHeightRecyclerView. dispatchTouchEvent asks
 * the enclosing views not to intercept from the first touch, so a capped list nested in another
 * scroller keeps drag gestures for itself. It withdraws that request on CANCEL. Every event then
 * passes to the dispatch of RecyclerView, and its result is returned.
 */
package com.meituan.retail.c.android.trade.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 可控制最大高度；按下时禁止父布局拦截触摸事件，取消时恢复
 */
public class MaxHeightCanScrollRecyclerView extends MaxHeightRecyclerView {
    /**
     * Separate from the changeQuickRedirect inherited from MaxHeightRecyclerView; only the checks
     * in this class read this field.
     */
    public static ChangeQuickRedirect changeQuickRedirect2;

    public MaxHeightCanScrollRecyclerView(Context context) {
        // The superclass constructors read the maxHeight attribute before this class's patch check
        // runs.
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect2, false, "90f23bd3e2c2257593a75eea5cddd16d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect2, false, "90f23bd3e2c2257593a75eea5cddd16d", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public MaxHeightCanScrollRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect2, false, "16b7f6233d76e9a7c1d11df01c3f0c4f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect2, false, "16b7f6233d76e9a7c1d11df01c3f0c4f", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public MaxHeightCanScrollRecyclerView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(defStyle)}, this, changeQuickRedirect2, false, "fc7586c926d44c062efd882933906024", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(defStyle)}, this, changeQuickRedirect2, false, "fc7586c926d44c062efd882933906024", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A replacement supplies the result on its own, and the intercept requests and the super
        // dispatch below are skipped.
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect2, false, "cc16b5383387972549c6f94162939b83", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect2, false, "cc16b5383387972549c6f94162939b83", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // getAction is compared without masking, so pointer events for a second finger match
        // neither case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // From the first touch the parent may not intercept, so drags scroll this list
                // instead of an enclosing scroller.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // ACTION_UP is not handled here, because a parent ViewGroup clears this flag itself
            // when a gesture ends.
            case MotionEvent.ACTION_CANCEL:
                // Withdraws the request made on DOWN once the gesture is cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The flag changes above consume nothing; whether the event is handled is left to
        // RecyclerView.
        return super.dispatchTouchEvent(event);
    }
}

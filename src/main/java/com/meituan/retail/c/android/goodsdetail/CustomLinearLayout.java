/*
 * Caps a LinearLayout's height at 75dp, converted to pixels for the current screen density, while
 * width measurement passes through unchanged. Each constructor and onMeasure first asks PatchProxy
 * whether the call should go through patchRedirect. In onMeasure, a true answer hands the call to
 * accessDispatch and skips the capped measurement. The constructors cannot skip anything, because
 * the superclass constructor has already run by the time of the check.
 */
package com.meituan.retail.c.android.goodsdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CustomLinearLayout extends LinearLayout {
    /**
     * Static hook read by every PatchProxy check in this class; each check passes it together with
     * its own per-method key string and parameter types.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * super(context) always runs first, so a dispatched call here can only add work after normal
     * LinearLayout construction; it cannot replace it.
     */
    public CustomLinearLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "531ec74587264b2b765497b7f7458e5b", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "531ec74587264b2b765497b7f7458e5b", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, patchRedirect, false, "e4fa7bef2d26fff91ab06beaa029db40", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, patchRedirect, false, "e4fa7bef2d26fff91ab06beaa029db40", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * The int is the default style attribute and is passed straight to LinearLayout before the
     * PatchProxy check.
     */
    public CustomLinearLayout(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, patchRedirect, false, "b8a237e54b0f71c7c2f3c6afe8023e6f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, patchRedirect, false, "b8a237e54b0f71c7c2f3c6afe8023e6f", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * The parent's height spec (heightMeasureSpec) is ignored. The new spec is AT_MOST. Shorter
     * content keeps its own height, and a parent offering less still gets up to 75dp. At density
     * 2.0 the cap is 150px.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When PatchProxy reports support, the dispatched call replaces this method entirely. The
        // return is what keeps super.onMeasure and the 75dp cap from also running.
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "c6944112999bb2a0ef35e0ca08cd1e8f", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "c6944112999bb2a0ef35e0ca08cd1e8f", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Height is capped at 75dp.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(getContext(), 75.0f), View.MeasureSpec.AT_MOST));
    }
}

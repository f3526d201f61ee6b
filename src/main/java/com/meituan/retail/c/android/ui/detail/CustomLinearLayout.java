/*
 * A LinearLayout whose measured height is capped at 75dp, converted to pixels for the current
 * context. Width measurement passes through unchanged. The parent's height constraint is dropped
 * and replaced by the cap.
 */
package com.meituan.retail.c.android.ui.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.retail.c.android.mine.utils.DisplayUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * LinearLayout whose height is measured with an upper bound of 75dp.
 */
public class CustomLinearLayout extends LinearLayout {
    /**
     * Static patch hook shared by all instances and checked at the start of every method here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CustomLinearLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "c92dff55b7f6f1fb050d89f20dffa5df", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "c92dff55b7f6f1fb050d89f20dffa5df", new Class[]{Context.class}, void.class);
        }
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "79f1dcaec793cb4128790bedcee3c3e0", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "79f1dcaec793cb4128790bedcee3c3e0", new Class[]{Context.class, AttributeSet.class}, void.class);
        }
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0ce47599911759b5cd45429e6ddd67db", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0ce47599911759b5cd45429e6ddd67db", new Class[]{Context.class, AttributeSet.class, int.class}, void.class);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A patched onMeasure returns early, so super.onMeasure never runs. The patch must then
        // set the measured size itself.
        if (PatchProxy.isSupport(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, "5b9fc340c786ddde0cabf1a5e358f49f", 4611686018427387904L, new Class[]{int.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, "5b9fc340c786ddde0cabf1a5e358f49f", new Class[]{int.class, int.class}, void.class);
            return;
        }
        // The parent's height spec is discarded, even an EXACTLY one, and replaced by AT_MOST
        // 75dp. Content shorter than the cap keeps its own height. For example, if dp2px yields
        // 150px, a parent offering 400px still sees this layout limited to 150px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(getContext(), 75.0F), MeasureSpec.AT_MOST));
    }
}

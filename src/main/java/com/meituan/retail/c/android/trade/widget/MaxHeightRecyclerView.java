/*
 * RecyclerView with an optional height cap. maxHeight comes from the maxHeight styleable attribute
 * when the view is built, or from setMaxHeight. onMeasure turns any positive value into an AT_MOST
 * height spec, so the list wraps short content and scrolls past the cap. The one- and two-argument
 * constructors chain to the three-argument one, which reads the attribute.
 */
package com.meituan.retail.c.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.trade.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MaxHeightRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Height cap in pixels. Any value of zero or below, such as the -1 fallback, leaves the
     * parent's spec in use.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        // Chains with a null AttributeSet, so no layout value reaches the attribute read.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "b129c782cf7a975b050ec45ae3106347", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "b129c782cf7a975b050ec45ae3106347", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "0c8a239116531da2c2ea82cd3ad675d6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "0c8a239116531da2c2ea82cd3ad675d6", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "14fab39c1786cfcdc6e068962de07666", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "14fab39c1786cfcdc6e068962de07666", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            // A patched constructor returns before maxHeight is assigned. The field then stays at
            // 0, which onMeasure treats as no cap.
            return;
        }
        this.maxHeight = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightRecyclerView);
        // getDimension yields pixels as a float, and the cast truncates: 100dp at density 2.625 is
        // 262.5px, stored as 262. Without the attribute, the -1 fallback comes back.
        this.maxHeight = (int) obtainStyledAttributes.getDimension(R.styleable.MaxHeightRecyclerView_maxHeight, (float) this.maxHeight);
        obtainStyledAttributes.recycle();
    }

    /**
     * Takes pixels and does not request a layout, so the new cap applies from the next measure
     * pass.
     */
    public void setMaxHeight(int i) {
        this.maxHeight = i;
    }

    @Override // android.view.View
    public void onMeasure(int i, int heightSpec) {
        // The width spec passes through unchanged. With maxHeight 400, ten 60px rows measure to
        // 400 and scroll, while three rows measure to 180.
        if (PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(heightSpec)}, this, changeQuickRedirect, false, "a7daae257a48b200837cb6dc1138e1ca", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), new Integer(heightSpec)}, this, changeQuickRedirect, false, "a7daae257a48b200837cb6dc1138e1ca", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // The cap replaces the parent's height spec with AT_MOST. A smaller parent limit is
            // therefore ignored: maxHeight 600 under a parent AT_MOST 400 still allows 600.
            super.onMeasure(i, this.maxHeight > 0 ? View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST) : heightSpec);
        }
    }
}

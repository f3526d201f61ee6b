/*
 * ScrollView held to a fixed maximum height of 328.5dp. Each constructor, unless patched, keeps
 * its Context in a field. onMeasure uses that field to convert the cap to pixels through
 * DensityUtils.dpToPx on every measure pass. Unlike MaxHeightRecyclerView, no attribute or setter
 * changes the cap or turns it off.
 */
package com.meituan.retail.c.android.trade.widget;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MaxHeightScrollView extends ScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read only for the dp conversion in onMeasure. It holds the same Context passed to super,
     * which getContext() also returns.
     */
    private Context context;

    public MaxHeightScrollView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "d177fe1d28bdd404dbd63577753f37de", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "d177fe1d28bdd404dbd63577753f37de", new Class[]{Context.class}, Void.TYPE);
        } else {
            // A patched constructor skips this call, leaving context null when onMeasure converts
            // the cap.
            setContext(context);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "74d8fed37c747899aae91ef2f52fa9f3", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "74d8fed37c747899aae91ef2f52fa9f3", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            setContext(context);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "479948d450893a1bb208274a99394156", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "479948d450893a1bb208274a99394156", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            setContext(context);
        }
    }

    /**
     * The four-argument ScrollView constructor exists only from API 21, so this constructor may be
     * called only on that level or newer.
     */
    @RequiresApi(api = 21)
    public MaxHeightScrollView(Context context, AttributeSet attributeSet, int i, int i1) {
        super(context, attributeSet, i, i1);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i), new Integer(i1)}, this, changeQuickRedirect, false, "e6e19f2b7fd9b9d0c3181bce6581b0e8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i), new Integer(i1)}, this, changeQuickRedirect, false, "e6e19f2b7fd9b9d0c3181bce6581b0e8", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            setContext(context);
        }
    }

    /**
     * The only writer of context, called from the unpatched branch of each constructor.
     */
    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * The width spec passes through unchanged. At density 3.0 the 328.5dp cap is 985.5px before
     * dpToPx turns it into a whole pixel count.
     */
    @Override // android.view.View
    public void onMeasure(int i, int heightSpec) {
        // A replacement measures instead, so the fixed cap is not applied on that path.
        if (PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(heightSpec)}, this, changeQuickRedirect, false, "29a532f1e623bd4434cde3f262fc6180", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), new Integer(heightSpec)}, this, changeQuickRedirect, false, "29a532f1e623bd4434cde3f262fc6180", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The parent's height spec is discarded, and even an EXACTLY spec becomes AT_MOST 328.5dp
        // converted for this context. Content shorter than the cap wraps, and taller content
        // scrolls.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(this.context, 328.5f), View.MeasureSpec.AT_MOST));
    }
}

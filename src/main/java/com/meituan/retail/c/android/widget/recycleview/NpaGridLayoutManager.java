/*
 * A GridLayoutManager that behaves like its parent, except that it reports no support for
 * predictive item animations, so RecyclerView lays items out without the predictive pre-layout
 * pass. Each constructor first passes its arguments to the matching GridLayoutManager constructor.
 * Then, when PatchProxy.isSupport accepts the call through changeQuickRedirect, it hands the same
 * arguments to PatchProxy.accessDispatch.
 */
package com.meituan.retail.c.android.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NpaGridLayoutManager extends GridLayoutManager {
    /**
     * Static hook passed to every PatchProxy check in this class; what it holds decides whether a
     * check diverts the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NpaGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
        // super has already run when this check is made, and there is no else branch, so a
        // dispatched call can only add work on top of the normal grid setup.
        if (PatchProxy.isSupport(new Object[]{context, new Integer(spanCount)}, this, changeQuickRedirect, false, "39ffc9104102a0ea2c2a9ef7b12a947a", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(spanCount)}, this, changeQuickRedirect, false, "39ffc9104102a0ea2c2a9ef7b12a947a", new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
        }
    }

    public NpaGridLayoutManager(final Context context, final int spanCount, final int orientation, final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        // The boolean goes into the argument array as a Byte, 1 for true and 0 for false, while
        // the type array lists Boolean.TYPE.
        if (PatchProxy.isSupport(new Object[]{context, new Integer(spanCount), new Integer(orientation), new Byte(reverseLayout ? (byte)1 : 0)}, this, changeQuickRedirect, false, "851120ef12119507e36e48504231aeb3", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(spanCount), new Integer(orientation), new Byte(reverseLayout ? (byte)1 : 0)}, this, changeQuickRedirect, false, "851120ef12119507e36e48504231aeb3", new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        }
    }

    /**
     * This signature is the one RecyclerView looks up by reflection when a layout manager class is
     * named in a layout XML attribute.
     */
    public NpaGridLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "d1fb15ae38a1a45b7fe351422c2695fe", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "d1fb15ae38a1a45b7fe351422c2695fe", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predictive animations rely
     * on, so add and remove animations work from the final layout only, for every orientation and
     * span count.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}

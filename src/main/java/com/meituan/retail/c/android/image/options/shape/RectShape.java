/*
 * Describes a plain rectangle shape with type 2. ShapeUtils reacts to it by clearing a drawable's
 * rounded corners rather than by reading these radii.
 */
package com.meituan.retail.c.android.image.options.shape;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RectShape extends Shape {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int endRadius;
    public int startRadius;

    /**
     * Both radii start at 0 unless the redirect hook takes the first dispatch. That is the same
     * value Java gives int fields, so either path leaves them at 0.
     */
    public RectShape() {
        super(2);
        Object[] args = {new Integer(0), new Integer(0)};
        ChangeQuickRedirect changeQuickRedirect = RectShape.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 16465443)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 16465443);
        } else {
            this.startRadius = 0;
            this.endRadius = 0;
        }
        Object[] args2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = RectShape.changeQuickRedirect;
        if (PatchProxy.isSupport(args2, this, changeQuickRedirect2, 11198758)) {
            PatchProxy.accessDispatch(args2, this, changeQuickRedirect2, 11198758);
        }
    }

    public final int getEndRadius() {
        return this.endRadius;
    }

    public final int getStartRadius() {
        return this.startRadius;
    }
}

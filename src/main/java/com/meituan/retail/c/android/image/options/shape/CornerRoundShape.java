/*
 * Holds the settings for a rounded-corner shape: a pixel radius and one flag per corner.
 * ShapeUtils and PlaceholderFactory read them back through the getters. It passes shape type 1 to
 * Shape. Its fields are public and mutable, so callers may change them after construction.
 */
package com.meituan.retail.c.android.image.options.shape;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CornerRoundShape extends Shape {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int radius;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;
    public boolean roundTopLeft;
    public boolean roundTopRight;

    /**
     * Defaults to radius 10 with only the two top corners rounded. When the redirect hook reports
     * support for this constructor, the dispatch runs instead, and the fields keep the Java
     * defaults of 0 and false.
     */
    public CornerRoundShape() {
        super(1);
        Object[] args = {new Integer(10), new Byte((byte) 1), new Byte((byte) 1), new Byte((byte) 0), new Byte((byte) 0)};
        ChangeQuickRedirect changeQuickRedirect = CornerRoundShape.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 11873996)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 11873996);
            return;
        }
        this.radius = 10;
        this.roundTopLeft = true;
        this.roundTopRight = true;
        this.roundBottomLeft = false;
        this.roundBottomRight = false;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final boolean isRoundBottomLeft() {
        return this.roundBottomLeft;
    }

    public final boolean isRoundBottomRight() {
        return this.roundBottomRight;
    }

    public final boolean isRoundTopLeft() {
        return this.roundTopLeft;
    }

    public final boolean isRoundTopRight() {
        return this.roundTopRight;
    }
}

/*
 * Base for shape options: it stores an integer type code that subclasses pass up, 1 for
 * CornerRoundShape and 2 for RectShape, and exposes it through getShapeType.
 */
package com.meituan.retail.c.android.image.options.shape;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Shape {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int shapeType;

    /**
     * If the redirect hook handles this constructor, shapeType stays 0, a value neither subclass
     * uses.
     */
    public Shape(int shapeType) {
        Object[] args = {new Integer(shapeType)};
        ChangeQuickRedirect changeQuickRedirect = Shape.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6990414)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6990414);
        } else {
            this.shapeType = shapeType;
        }
    }

    public final int getShapeType() {
        return this.shapeType;
    }

    /**
     * Source retention drops the annotation at compile time, so it serves only as a marker on
     * type-code ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeType {
    }
}

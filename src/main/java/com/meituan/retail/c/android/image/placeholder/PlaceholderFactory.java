/*
 * Builds the placeholder for a rounded-corner shape by copying its radius and four corner flags
 * into a new PlaceholderDrawable. Each call returns a new instance unless the redirect hook
 * answers instead.
 */
package com.meituan.retail.c.android.image.placeholder;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.meituan.retail.c.android.image.options.shape.CornerRoundShape;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PlaceholderFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        new SparseArray<>();
    }

    /**
     * The shape must not be null, since its getters are called directly. The flags are passed in
     * constructor order: top-left, top-right, bottom-left, bottom-right.
     */
    public static BitmapDrawable createDrawable(CornerRoundShape cornerRoundShape) {
        Object[] args = {cornerRoundShape};
        ChangeQuickRedirect changeQuickRedirect = PlaceholderFactory.changeQuickRedirect;
        return PatchProxy.isSupport(args, null, changeQuickRedirect, 10567454) ? (BitmapDrawable) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 10567454) : new PlaceholderDrawable(cornerRoundShape.getRadius(), cornerRoundShape.isRoundTopLeft(), cornerRoundShape.isRoundTopRight(), cornerRoundShape.isRoundBottomLeft(), cornerRoundShape.isRoundBottomRight());
    }
}

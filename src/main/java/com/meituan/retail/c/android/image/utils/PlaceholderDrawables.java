package com.meituan.retail.c.android.image.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.meituan.retail.c.android.image.drawable.ShapedDrawable;
import com.meituan.retail.c.android.image.options.shape.CircleShape;
import com.meituan.retail.c.android.image.options.shape.RoundedCornerShape;
import com.meituan.retail.c.android.image.options.shape.Shape;

/**
 * A placeholder cut to the image's shape and placed by its own scale type. Null stays null; a
 * drawable that holds no bitmap (the common placeholder draws its own rounded fill) comes back as
 * it is.
 */
public final class PlaceholderDrawables {
    private PlaceholderDrawables() {
    }

    public static Drawable wrap(Drawable drawable, Shape shape, ImageView.ScaleType scaleType) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = ShapedDrawable.wrap(drawable);
        if (!(wrapped instanceof ShapedDrawable)) {
            return wrapped;
        }
        ShapedDrawable shaped = (ShapedDrawable) wrapped;
        shaped.setScaleType(scaleType);
        if (shape instanceof RoundedCornerShape) {
            RoundedCornerShape corners = (RoundedCornerShape) shape;
            float r = corners.radius;
            shaped.setCornerRadii(corners.roundTopLeft ? r : 0, corners.roundTopRight ? r : 0,
                    corners.roundBottomRight ? r : 0, corners.roundBottomLeft ? r : 0);
        } else if (shape instanceof CircleShape) {
            float r = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            shaped.setCornerRadii(r, r, r, r);
        }
        return shaped;
    }
}

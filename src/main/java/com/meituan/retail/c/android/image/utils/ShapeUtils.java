/*
 * Applies Shape options to drawables. applyShapeToDrawable wraps a drawable with
 * ShapedDrawable.wrap, then passes the wrapper, or each ShapedDrawable layer of a LayerDrawable
 * result, to applyShape. applyShape turns a CornerRoundShape into per-corner radii and a RectShape
 * into square corners, and throws for any other Shape.
 */
package com.meituan.retail.c.android.image.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.image.drawable.ShapedDrawable;
import com.meituan.retail.c.android.image.options.shape.CornerRoundShape;
import com.meituan.retail.c.android.image.options.shape.RectShape;
import com.meituan.retail.c.android.image.options.shape.Shape;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ShapeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each corner gets the shape's radius if its flag is set and 0 otherwise.
     */
    public static void applyShape(@NonNull ShapedDrawable shapedDrawable, @NonNull Shape shape) {
        Object[] args = {shapedDrawable, shape};
        ChangeQuickRedirect changeQuickRedirect = ShapeUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 7164117)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 7164117);
        } else if (shape instanceof CornerRoundShape) {
            CornerRoundShape cornerRoundShape = (CornerRoundShape) shape;
            int radius = cornerRoundShape.getRadius();
            // The radii are passed clockwise from top-left, so bottom-right comes before
            // bottom-left. For example, the default CornerRoundShape gives 10, 10, 0, 0.
            shapedDrawable.setCornerRadii(cornerRoundShape.isRoundTopLeft() ? radius : 0.0f, cornerRoundShape.isRoundTopRight() ? radius : 0.0f, cornerRoundShape.isRoundBottomRight() ? radius : 0.0f, cornerRoundShape.isRoundBottomLeft() ? radius : 0.0f);
        } else if (shape instanceof RectShape) {
            shapedDrawable.clearRoundCorners();
        } else {
            // A plain Shape or any other subclass ends up here, so callers must pass only the two
            // supported kinds.
            throw new IllegalArgumentException("can not parse shape: " + shape);
        }
    }

    /**
     * A null drawable gives null, and a null shape returns the drawable unwrapped. Otherwise the
     * wrapped result is returned even when it is neither a ShapedDrawable nor a LayerDrawable, in
     * which case no shape is applied.
     */
    public static Drawable applyShapeToDrawable(Drawable drawable, Shape shape, ImageView.ScaleType scaleType) {
        Object[] args = {drawable, shape, scaleType};
        ChangeQuickRedirect changeQuickRedirect = ShapeUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 8217958)) {
            return (Drawable) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 8217958);
        } else if (drawable == null) {
            return null;
        } else {
            if (shape == null) {
                return drawable;
            }
            Drawable wrapped = ShapedDrawable.wrap(drawable);
            if (wrapped instanceof ShapedDrawable) {
                ShapedDrawable shapedDrawable = (ShapedDrawable) wrapped;
                shapedDrawable.setScaleType(scaleType);
                applyShape(shapedDrawable, shape);
            } else if (wrapped instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) wrapped;
                int numberOfLayers = layerDrawable.getNumberOfLayers();
                // Only ShapedDrawable layers are shaped, and each gets the same scale type and
                // shape. Other layers pass through untouched.
                for (int i = 0; i < numberOfLayers; i++) {
                    Drawable layer = layerDrawable.getDrawable(i);
                    if (layer instanceof ShapedDrawable) {
                        ShapedDrawable shapedLayer = (ShapedDrawable) layer;
                        shapedLayer.setScaleType(scaleType);
                        applyShape(shapedLayer, shape);
                    }
                }
            }
            return wrapped;
        }
    }
}

/*
 * Converts the integer codes carried by ImageOptions into Picasso settings: the disk cache
 * strategy, the network policy, the placeholder drawable and the list of bitmap transformations.
 * buildTransformations is the main path. It asks getAdjustFilterTransformations for a filter
 * chosen by the scale code, then getShapeTransformations for a corner or circle transformation,
 * and joins the two in that order. The accessors at the end read single fields from an
 * ImageOptions and pass them through ImageManager helpers. Every method is static, and every one
 * except toNetworkPolicy first offers its arguments to PatchProxy.
 */
package com.meituan.retail.common.android.image.mt.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.core.android.image.ImageManager;
import com.meituan.retail.common.android.image.mt.transformation.CircleTransformation;
import com.meituan.retail.common.android.image.mt.transformation.FilterFourTransformation;
import com.meituan.retail.common.android.image.mt.transformation.FilterOneTransformation;
import com.meituan.retail.common.android.image.mt.transformation.FilterThreeTransformation;
import com.meituan.retail.common.android.image.mt.transformation.FilterTwoTransformation;
import com.meituan.retail.common.android.image.mt.transformation.RoundedCornersTransformation;
import com.meituan.retail.common.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.options.shape.CornerRoundShape;
import com.meituan.retail.c.android.image.options.shape.RectShape;
import com.meituan.retail.c.android.image.options.shape.Shape;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PicassoUtils {
    /**
     * Patch hook shared by the methods below: when PatchProxy.isSupport returns true for a
     * method's arguments and numeric id, that method returns the result of
     * PatchProxy.accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static DiskCacheStrategy toDiskCacheStrategy(int cacheStrategy) {
        Object[] objArr = {new Integer(cacheStrategy)};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 2880887)) {
            return (DiskCacheStrategy) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 2880887);
        }
        // The nested ternaries work as a lookup: 1 gives ALL, 2 gives NONE, 3 gives SOURCE, and
        // every other value, including 0 and -1, falls through to RESULT. For example, 3 fails the
        // first two tests and passes the third, so it yields SOURCE.
        return cacheStrategy != 1 ? cacheStrategy != 2 ? cacheStrategy != 3 ? DiskCacheStrategy.RESULT : DiskCacheStrategy.SOURCE : DiskCacheStrategy.NONE : DiskCacheStrategy.ALL;
    }

    public static NetworkPolicy toNetworkPolicy(int policy) {
        // 1 gives NO_CACHE and 2 gives OFFLINE; any other code returns null, not a default policy.
        return policy != 1 ? policy != 2 ? null : NetworkPolicy.OFFLINE : NetworkPolicy.NO_CACHE;
    }

    public static Drawable getPlaceholder(Context context, ImageOptions options) {
        Object[] objArr = {context, options};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 16158231)) {
            return (Drawable) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 16158231);
        }
        // A drawable stored on the options takes priority over a resource id. The resource is
        // looked up only when no drawable is set and the id is not -1, which is the value the
        // Builder starts with and the value build writes when placeholders are disabled. Such
        // options therefore reach the final null return unless the placeholder field was assigned
        // directly.
        Drawable placeholder = options.getPlaceholderDrawable();
        if (placeholder == null) {
            int placeholderRes = options.getPlaceholderRes();
            if (placeholderRes != -1) {
                return context.getResources().getDrawable(placeholderRes);
            }
            return null;
        }
        return placeholder;
    }

    /**
     * Returns a new list that may be empty: the filter comes first and the shape second, so the
     * shape step works on the already filtered bitmap when Picasso applies the list in order.
     * Scale codes -1 and 0 add no filter, and a null shape adds no shape step. Example: scaleType
     * 3 with a corner shape gives [FilterTwoTransformation, RoundedCornersTransformation]. An
     * unsupported scale code throws IllegalArgumentException and an unsupported shape throws
     * RuntimeException, so no partial list is returned.
     */
    @NonNull
    public static List<Transformation> buildTransformations(Context context, int scaleType, @Nullable Shape shape, @ColorInt int color) {
        Object[] objArr = {context, new Integer(scaleType), shape, new Integer(color)};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 12330135)) {
            return (List) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 12330135);
        }
        List<Transformation> transformations = new ArrayList<>();
        if (scaleType != -1 && scaleType != 0) {
            List<Transformation> adjustFilterTransformations = getAdjustFilterTransformations(context, scaleType);
            if (!CollectionUtils.isEmpty(adjustFilterTransformations)) {
                transformations.addAll(adjustFilterTransformations);
            }
        }
        if (shape != null) {
            List<Transformation> shapeTransformations = getShapeTransformations(shape, color);
            if (!CollectionUtils.isEmpty(shapeTransformations)) {
                transformations.addAll(shapeTransformations);
            }
        }
        return transformations;
    }

    private static List<Transformation> getAdjustFilterTransformations(Context context, int scaleType) {
        Object[] objArr = {context, new Integer(scaleType)};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 827857)) {
            return (List) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 827857);
        }
        List<Transformation> transformations = new ArrayList<>();
        // Accepts the same codes as Scale.toScaleType (-1, 0, 1, 3, 6, 7). Each accepted code
        // other than -1 and 0 adds exactly one filter, while 2, 4, 5 or any other value throws.
        if (scaleType != -1 && scaleType != 0) {
            if (scaleType == 1) {
                transformations.add(new FilterOneTransformation(context));
            } else if (scaleType == 3) {
                transformations.add(new FilterTwoTransformation(context));
            } else if (scaleType == 6) {
                transformations.add(new FilterThreeTransformation(context));
            } else if (scaleType == 7) {
                transformations.add(new FilterFourTransformation(context));
            } else {
                throw new IllegalArgumentException("not support scale for: " + scaleType);
            }
        }
        return transformations;
    }

    private static List<Transformation> getShapeTransformations(Shape shape, int color) {
        Object[] objArr = {shape, new Integer(color)};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 14357673)) {
            return (List) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 14357673);
        }
        List<Transformation> transformations = new ArrayList<>();
        // getShapeType() picks the branch, and each branch that does not throw adds exactly one
        // transformation.
        int type = shape.getShapeType();
        // The cast relies on getType() matching the concrete class: type 1 must be a
        // CornerRoundShape and type 2 a RectShape (the circle: its two values are the ring's width
        // and colour), or a ClassCastException follows.
        if (type == 1) {
            CornerRoundShape cornerRoundShape = (CornerRoundShape) shape;
            int radius = cornerRoundShape.getRadius();
            // Corner bit flags: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right
            int topLeft = cornerRoundShape.isRoundTopLeft() ? 1 : 0;
            int topRight = cornerRoundShape.isRoundTopRight() ? 2 : 0;
            int bottomRight = cornerRoundShape.isRoundBottomRight() ? 8 : 0;
            int bottomLeft = cornerRoundShape.isRoundBottomLeft() ? 4 : 0;
            // Example: rounding only top-left and bottom-right gives 1 | 0 | 8 | 0 = 9, and all
            // four corners give 15; with no corners the mask is 0, but the radius is still passed.
            transformations.add(new RoundedCornersTransformation(radius, topRight | topLeft | bottomRight | bottomLeft, color));
        } else if (type == 2) {
            RectShape circleShape = (RectShape) shape;
            // The shape's start and end radii are passed on unchanged, together with the color
            // that buildTransformations received.
            transformations.add(new CircleTransformation(circleShape.getStartRadius(), circleShape.getEndRadius(), color));
        } else {
            throw new RuntimeException("not support shape :" + shape);
        }
        return transformations;
    }

    public static int getWidth(ImageOptions options) {
        Object[] objArr = {options};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 2437822)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 2437822)).intValue();
        }
        // Returns what ImageManager.valueOrDefault yields for the stored width and the constant 6;
        // a Builder that never set width stores -1.
        return ImageManager.valueOrDefault(options.getWidth(), 6);
    }

    public static int getHeight(ImageOptions options) {
        Object[] objArr = {options};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 383544)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 383544)).intValue();
        }
        // Same pattern as getWidth, with the constant 7.
        return ImageManager.valueOrDefault(options.getHeight(), 7);
    }

    public static int getColor(ImageOptions options) {
        Object[] objArr = {options};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 8356566)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 8356566)).intValue();
        }
        // The Builder's constructor stores -1 for color, and that raw value is what valueOrDefault
        // receives alongside 0.
        return ImageManager.valueOrDefault(options.getColor(), 0);
    }

    public static Shape getShape(ImageOptions options) {
        Object[] objArr = {options};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 1344787)) {
            return (Shape) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 1344787);
        }
        // A null options throws NullPointerException here. None of the option fields are read, so
        // the result comes from ImageManager.emptyValue() alone.
        Objects.requireNonNull(options);
        return (Shape) ImageManager.emptyValue();
    }

    public static Uri getUri(ImageOptions options) {
        Object[] objArr = {options};
        ChangeQuickRedirect changeQuickRedirect = PicassoUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 6838379)) {
            return (Uri) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 6838379);
        }
        // Both arguments are evaluated before firstNonNull runs, so the fallback Uri is parsed on
        // every call, even when the options already hold a Uri.
        return (Uri) ImageManager.firstNonNull(options.getUri(), Uri.parse(""));
    }
}

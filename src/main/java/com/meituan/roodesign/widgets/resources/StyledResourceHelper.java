package com.meituan.roodesign.widgets.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StyledResourceHelper {

    /**
     * Get colorStateList from typedArray, resolving resource references first.
     *
     * @param context       current context
     * @param typedArray    target TypedArray
     * @param styleableResId target styleable res id
     * @return target ColorStateList value
     */
    @Nullable
    public static ColorStateList getColorStateList(
            @NonNull Context context, @NonNull TypedArray typedArray, @StyleableRes int styleableResId) {
        // With no value at this index, the TypedArray's own lookup decides the result, which may
        // be null.
        if (!typedArray.hasValue(styleableResId)) {
            return typedArray.getColorStateList(styleableResId);
        }

        // A zero id means the attribute holds an inline color rather than a resource reference.
        int styleableValueId = typedArray.getResourceId(styleableResId, 0);
        if (styleableValueId == 0) {
            return typedArray.getColorStateList(styleableResId);
        }

        // The reference is resolved through AppCompatResources against the given context. If that
        // yields null, the TypedArray value is used instead.
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, styleableValueId);
        if (colorStateList != null) {
            return colorStateList;
        }

        return typedArray.getColorStateList(styleableResId);
    }

    /**
     * Get drawable at styleable index 8 from typedArray, resolving resource references first.
     *
     * @param context    current context
     * @param typedArray target TypedArray
     * @return target Drawable
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @NonNull TypedArray typedArray) {
        // Index 8 is fixed, so the caller must pass a TypedArray built from a styleable that has
        // the drawable at that position. The fallback order matches getColorStateList.
        if (!typedArray.hasValue(8)) {
            return typedArray.getDrawable(8);
        }

        int styleableValueId = typedArray.getResourceId(8, 0);

        if (styleableValueId == 0) {
            return typedArray.getDrawable(8);
        }

        Drawable drawable = AppCompatResources.getDrawable(context, styleableValueId);
        if (drawable != null) {
            return drawable;
        }

        return typedArray.getDrawable(8);
    }

}

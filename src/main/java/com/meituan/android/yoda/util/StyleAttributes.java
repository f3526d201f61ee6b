/*
 * Wraps a TypedArray resolved from a context's theme and provides getters that return a fixed
 * fallback instead of throwing. The static factories differ only in whether an AttributeSet and a
 * default style resource are passed. Callers read values through the getters, which all share the
 * one array, and then call recycle.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * 对TypedArray的包装，读取样式属性时吞掉异常并返回默认值。
 */
public final class StyleAttributes {

    public TypedArray typedArray;

    /**
     * defStyleAttr is always 0, so values are taken from attrs first, then from defStyleRes, then
     * from the theme.
     */
    public StyleAttributes(Context context, AttributeSet attrs, @StyleableRes int[] styleableRes, @StyleRes int defStyleRes) {
        typedArray = context.obtainStyledAttributes(attrs, styleableRes, 0, defStyleRes);
    }

    public static StyleAttributes obtainWithSet(Context context, AttributeSet attrs, @StyleableRes int[] styleableRes) {
        return new StyleAttributes(context, attrs, styleableRes, 0);
    }

    public static StyleAttributes obtain(Context context, @StyleableRes int[] styleableRes) {
        return new StyleAttributes(context, null, styleableRes, 0);
    }

    public static StyleAttributes obtainWithStyle(Context context, @StyleableRes int[] styleableRes, @StyleRes int defStyleRes) {
        return new StyleAttributes(context, null, styleableRes, defStyleRes);
    }

    /**
     * TypedArray.getString returns null for an unset attribute; only an exception produces the
     * empty string, so callers must handle both null and "".
     */
    public final String getString(@StyleableRes int index) {
        try {
            return typedArray.getString(index);
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Reads the fixed index 28 rather than an index given by the caller, and falls back to -1 when
     * the value is unset or the read fails.
     */
    public final int getInt() {
        int defValue = -1;
        try {
            return typedArray.getInt(28, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Reads the fixed index 16; returns null when the value is unset or the read fails.
     */
    public final Drawable getDrawable() {
        try {
            return typedArray.getDrawable(16);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the fixed index 4; returns false when the value is unset or the read fails.
     */
    public final boolean getBoolean() {
        boolean defValue = false;
        try {
            return typedArray.getBoolean(4, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public final int getColor(@StyleableRes int index) {
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white, so an unset or failed color
        // cannot be told apart from an explicit white.
        int defValue = -1;
        try {
            return typedArray.getColor(index, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    @SuppressWarnings({"SameParameterValue"})
    public final int getResourceId(@StyleableRes int index) {
        // -1 marks an unset attribute or a failed lookup.
        int defValue = -1;
        try {
            return typedArray.getResourceId(index, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Returns the array to the system; call it once after the last read, because every getter uses
     * this same array.
     */
    public final void recycle() {
        typedArray.recycle();
    }
}

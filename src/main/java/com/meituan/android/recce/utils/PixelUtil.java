package com.meituan.android.recce.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/** Recce's unit conversion: sizes given in sp as pixels of this screen, with the user's font scale. */
public final class PixelUtil {
    private PixelUtil() {
    }

    public static float toPixelFromSP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().getDisplayMetrics());
    }
}

package com.meituan.android.paybase.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.meituan.msc.modules.page.render.PageRenderUtils;

/**
 * The pay pages' digit font (the finance font the pay keyboard uses); null when it can't be loaded.
 */
public final class TypefaceUtils {

    private TypefaceUtils() {
    }

    public static Typeface getTypeface(Context context) {
        return PageRenderUtils.getKeyboardTypeface(context);
    }
}

package com.meituan.retail.c.android.dyres;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.meituan.retail.c.android.AppContext;

/**
 * Dynamic resources: art the app may swap without a release. With no swapped art delivered, a
 * load gives the drawable built into the app under the same id.
 */
public final class DyResLoader {
    private DyResLoader() {
    }

    public static void load(int drawableRes, DyResCallback callback) {
        Context context = AppContext.getContext();
        Drawable drawable = context == null ? null : ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null && callback != null) {
            callback.onLoaded(drawable);
        }
    }
}

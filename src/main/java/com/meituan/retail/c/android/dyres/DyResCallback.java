package com.meituan.retail.c.android.dyres;

import android.graphics.drawable.Drawable;

/** Hears the drawables a dynamic resource load gives. */
public interface DyResCallback {
    void onLoaded(Drawable... res);
}

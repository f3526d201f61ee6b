package com.meituan.retail.c.android.image.placeholder;

import android.graphics.drawable.Drawable;

/** The common placeholder (light fill and centred icon) with all corners at one radius. */
public final class DefaultPlaceholder {
    private DefaultPlaceholder() {
    }

    public static Drawable create(int cornerRadius) {
        return new PlaceholderDrawable(cornerRadius, true, true, true, true);
    }
}

package com.meituan.retail.c.android.image.placeholder;

import android.graphics.drawable.Drawable;

/** The placeholders image requests name. */
public final class Placeholders {

    private Placeholders() {
    }

    /** The common placeholder with square corners. */
    public static Drawable defaultPlaceholder() {
        return DefaultPlaceholder.create(0);
    }
}

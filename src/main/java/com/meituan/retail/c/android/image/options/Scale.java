package com.meituan.retail.c.android.image.options;

import android.widget.ImageView;

/** The loader's int scale types (-1, 0, 1, 3, 6, 7) as ImageView scale types. */
public final class Scale {
    private Scale() {
    }

    public static ImageView.ScaleType fromType(int type) {
        return com.meituan.retail.common.android.image.options.Scale.toScaleType(type);
    }
}

package com.meituan.retail.c.android.ui.iconrain;

import android.content.Context;

/** The icon rain as an RN view: the home page's FallingView, made from code. */
public class IconRainView extends FallingView {
    public IconRainView(Context context) {
        super(context);
    }
}

package com.dianping.shield.utils;

import android.graphics.drawable.Drawable;

/**
 * The default divider drawables, loaded once and shared by every section divider config.
 */
public class DividerDrawables {
    public static Drawable dividerDrawable;
    public static Drawable sectionDividerDrawable;
}

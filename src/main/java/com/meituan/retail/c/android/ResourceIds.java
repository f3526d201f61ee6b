package com.meituan.retail.c.android;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (color) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Palette {
        private Palette() {
        }

        public static final class ColorIds {
            private ColorIds() {
            }

            public static final int textColorPrimary = R.color.textColorPrimary;
        }
    }
}

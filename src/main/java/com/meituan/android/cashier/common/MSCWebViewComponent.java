package com.meituan.android.cashier.common;

import android.content.res.Resources;

/**
 * How the app's screen shows the cashier: "pad" on a screen at least 600dp wide, else "phone".
 */
public final class MSCWebViewComponent {

    private MSCWebViewComponent() {
    }

    public static String getAppDisplayType() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? "pad" : "phone";
    }
}

/*
 * Adds display query parameters to a URL being built: an empty halfPageHeight, the screen width
 * taken from the application context, and the Activity's display density.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.ScreenUtils;

public final class CreditOpenHalfPageUtils {

    /**
     * The dpi parameter carries DisplayMetrics.density, the logical scale factor such as 3.0, not
     * a dots-per-inch count; halfPageHeight is appended with an empty value on every call.
     */
    public static void appendScreenInfo(Activity activity, Uri.Builder builder) {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenHalfPageUtils", "appendScreenInfo");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Density comes from the Activity's default display, while the width is read through the
        // application context.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        builder.appendQueryParameter("halfPageHeight", "");
        builder.appendQueryParameter("screenWidth", String.valueOf(ScreenUtils.getScreenWidth(PayConfig.getProvider().getApplicationContext())));
        builder.appendQueryParameter("dpi", String.valueOf(displayMetrics.density));
    }
}

/*
 * Reports self-checkout cart clicks to Analytics, one fixed event id for the scan button and one
 * for preview.
 */
package com.meituan.retail.c.android.trade.event;

import com.meituan.retail.c.android.report.Analytics;

/** The self-checkout cart page's click reports. */
public final class BlgCartEvents {

    /**
     * Private, so the class is used only through its static reporters.
     */
    private BlgCartEvents() {
    }

    public static void onScanClick() {
        Analytics.reportClick("b_blg_cart_scan");
    }

    public static void onPreviewClick() {
        Analytics.reportClick("b_blg_cart_preview");
    }
}

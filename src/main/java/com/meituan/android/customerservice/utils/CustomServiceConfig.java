package com.meituan.android.customerservice.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * What the host app tells the customer-service component: its ids, the user's token, and where
 * and whether each floating entry ("im", "upload_voucher") starts shown.
 */
public interface CustomServiceConfig {
    int getAppId();

    String getAppVersionName();

    /** Per floating entry: whether it starts shown. */
    HashMap<String, Boolean> getDefaultShowFlag();

    /** Per floating entry: gravity, x and y of its first position. */
    HashMap<String, int[]> getInitPosition();

    String getUnionId();

    String getUserToken();

    boolean isDebug();

    /** Opens a page of the component (a web URL). */
    void openUrl(Context context, String url);
}

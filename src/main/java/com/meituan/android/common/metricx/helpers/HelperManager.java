package com.meituan.android.common.metricx.helpers;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;

/**
 * Starts the metricx helpers once the monitors have a context: the context holder, and the page
 * trace, which then follows the activities of the Application.
 */
public final class HelperManager {
    private static final HelperManager INSTANCE = new HelperManager();

    private HelperManager() {
    }

    public static HelperManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppContextHolder.INSTANCE.init(context);
        PageTraceHelper.getInstance();
    }
}

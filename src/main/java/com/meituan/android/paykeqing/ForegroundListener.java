/*
 * Singleton foreground callback that calls a_2.E with true when the app returns to the foreground,
 * mirroring BackgroundListener's false.
 */
package com.meituan.android.paykeqing;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;

public final class ForegroundListener implements PageTraceHelper.ForegroundCallback {

    public static final ForegroundListener INSTANCE = new ForegroundListener();

    @Override
    public void onForeground() {
        com.alipay.sdk.m.l.a_2.E(true);
    }
}

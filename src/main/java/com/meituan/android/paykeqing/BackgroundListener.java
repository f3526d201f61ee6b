/*
 * Singleton background callback that calls a_2.E with false when the app goes to the background;
 * ForegroundListener makes the same call with true.
 */
package com.meituan.android.paykeqing;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;

public final class BackgroundListener implements PageTraceHelper.BackgroundCallback {

    public static final BackgroundListener INSTANCE = new BackgroundListener();


    @Override
    public void onBackground() {
        com.alipay.sdk.m.l.a_2.E(false);
    }
}

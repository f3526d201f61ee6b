package com.meituan.retail.c.android.ui.splash;

/** The older splash's ad show and click, reported as the other older splash reports them. */
public final class SplashReporter {
    private SplashReporter() {
    }

    public static void reportShow(long id) {
        com.meituan.retail.c.android.splash.SplashReporter.reportJumpExposure(id);
    }

    public static void reportClick(long id) {
        com.meituan.retail.c.android.splash.SplashReporter.reportJumpClick(id);
    }
}

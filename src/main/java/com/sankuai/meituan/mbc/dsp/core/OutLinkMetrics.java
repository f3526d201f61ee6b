package com.sankuai.meituan.mbc.dsp.core;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Tells whether a cold launch came from outside the app: through the outside-link (DSP) activities,
 * or a VIEW intent carrying a link.
 */
public final class OutLinkMetrics {

    public static final String DSP_PACKAGE_PREFIX = "com.sankuai.meituan.mbc.dsp.";

    private OutLinkMetrics() {
    }

    public static boolean isDspColdLaunchComprehensive(Intent intent, ClassLoader classLoader) {
        if (intent == null) {
            return false;
        }
        if (classLoader != null) {
            intent.setExtrasClassLoader(classLoader);
        }
        ComponentName component = intent.getComponent();
        if (component != null && component.getClassName().startsWith(DSP_PACKAGE_PREFIX)) {
            return true;
        }
        return Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }
}

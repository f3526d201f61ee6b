package com.meituan.android.privacy.impl.monitor;

import com.meituan.android.privacy.impl.PrivacyLogger;
import com.meituan.android.privacy.interfaces.monitor.PermissionEvent;

/** Logs the guarded API calls made while the app is in the background. */
public final class BackgroundCallItem implements PrivacyMonitor.Item {
    public final PrivacyMonitor monitor;

    public BackgroundCallItem(PrivacyMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEvent(PermissionEvent event) {
        if (event.background) {
            PrivacyLogger.log(PrivacyMonitor.describe(event));
        }
    }
}

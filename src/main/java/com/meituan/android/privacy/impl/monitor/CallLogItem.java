/*
 * Writes a description of each event of type "callAPI" to the privacy log and ignores every other
 * event type.
 */
package com.meituan.android.privacy.impl.monitor;

import com.meituan.android.privacy.impl.PrivacyLogger;
import com.meituan.android.privacy.interfaces.monitor.PermissionEvent;

/** Logs every guarded API call. */
public final class CallLogItem implements PrivacyMonitor.Item {
    public final PrivacyMonitor monitor;

    public CallLogItem(PrivacyMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEvent(PermissionEvent event) {
        // Putting the constant first means a null eventType simply fails to match.
        if ("callAPI".equals(event.eventType)) {
            PrivacyLogger.log(PrivacyMonitor.describe(event));
        }
    }
}

/*
 * Adapts Logger2 to the host app. Logging counts as ready once Metrics has a config, and debug
 * output is switched on by a system property. Each line can be tagged with the current process
 * name, and warnings go to Logan.
 */
package com.meituan.metrics.callback;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.Metrics;
import com.meituan.passport.unlock.UnlockManager;
import com.sankuai.common.utils.ProcessUtils;

public final class MetricsLogCallback implements Logger2.LogCallback {
    @Override
    public final boolean isReady() {
        return Metrics.getInstance().getConfig() != null;
    }

    @Override
    public final boolean isDebugLogEnabled() {
        // On only when the property reads exactly 1; an absent property falls back to 0, which
        // keeps it off.
        return "1".equals(UnlockManager.getSystemProperty("debug.met.log2c", "0"));
    }

    @Override
    public final String getProcessTag() {
        try {
            Context context = Metrics.getInstance().getContext();
            // The main process is tagged [Main]; for another process only the text after the first
            // colon is kept, so app:push becomes [push].
            String currentProcessName =
                    ProcessUtils.isMainProcess(context) ? "Main" : ProcessUtils.getCurrentProcessName(context);
            if (!TextUtils.isEmpty(currentProcessName)) {
                if (currentProcessName.contains(":")) {
                    currentProcessName = currentProcessName.substring(currentProcessName.indexOf(':') + 1);
                }
                return "[" + currentProcessName + "]";
            }
            return "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Override
    public final void logWarning(final String msg, final String tag) {
        try {
            Logan.w(msg, 52, new String[]{tag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Callback for default resource preloading that only logs the outcome under the runtime state's
 * tag. The success value is cast to a String, and a failure logs the reason, or an empty string
 * when the reason is null.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class PreloadResourceCallback implements PreloadResultCallback {
    public final RuntimeState launchTask;

    public PreloadResourceCallback(RuntimeState launchTask) {
        this.launchTask = launchTask;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        MSCLogger.log(launchTask.tag, "preloadDefaultResources sucessed:", result);
    }

    @Override
    public final void onError(Exception reason) {
        MSCLogger.log(launchTask.tag, "preloadDefaultResources failed:", reason != null ? reason.toString() : "");
    }
}

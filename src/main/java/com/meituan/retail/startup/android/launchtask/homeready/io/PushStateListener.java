/*
 * ActivityTracker listener that keeps PushConfig's foreground flag in step with the app:
 * onForeground sets it true and onBackground sets it false. Below Android 8.0 (API 26) both
 * callbacks do nothing, so the flag is never updated there.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import android.os.Build;

import com.dianping.base.push.pushservice.PushConfig;
import com.meituan.retail.core.android.app.AppTask;

class PushStateListener implements AppTask {
    PushStateListener() {
    }

    @Override
    public final void onForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushConfig.setAppForeground(true);
        }
    }

    @Override
    public final void onBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushConfig.setAppForeground(false);
        }
    }
}

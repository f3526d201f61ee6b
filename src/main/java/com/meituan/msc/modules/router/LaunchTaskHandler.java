/*
 * Starts the launch loading task through InstrumentLaunchManager for every intent routed to it, on
 * launch and non-launch calls alike. Intents flagged preventOpenSamePage are skipped.
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.apploader.InstrumentLaunchManager;
import com.meituan.msc.modules.container.IntentInstrumentationBase;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 启动加载任务
 */
public final class LaunchTaskHandler extends IntentInstrumentationBase {

    public LaunchTaskHandler(Context context) {
        super(context);
    }

    @Override
    public boolean shouldHandle(Context context, Intent intent, boolean isLaunch) {
        try {
            boolean shouldOpenSamePage = intent
                    .getBooleanExtra("preventOpenSamePage", false);
            if (shouldOpenSamePage) {
                return false;
            }
            InstrumentLaunchManager.getInstance().launch(context, intent);
        } catch (Exception e) {
            MSCLogger.error("MSCLaunchTaskInstrumentation", "startLaunchTask failed", e);
        }
        // Still reports the intent as handled after a logged launch failure.
        return true;
    }
}

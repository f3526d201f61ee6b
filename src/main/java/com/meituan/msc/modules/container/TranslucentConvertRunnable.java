/*
 * Posted after the screenshot backdrop is shown. If the transparent activity is neither finishing
 * nor destroyed, it calls DisplayUtil's setWindowTranslucent and then
 * convertActivityFromTranslucent on it, and logs completion.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class TranslucentConvertRunnable implements Runnable {
    public final MSCTransparentActivity activity;

    public TranslucentConvertRunnable(MSCTransparentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Skips all work once the activity is closing or gone, since the post may run late.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Activity target = activity;
            DisplayUtil.setWindowTranslucent(target, target.getWindow());
            DisplayUtil.convertActivityFromTranslucent(activity);

            MSCLogger.info(activity.tag, "convertFromTranslucent finish");
        }
    }
}

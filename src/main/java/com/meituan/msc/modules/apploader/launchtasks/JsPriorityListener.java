/*
 * Callback given to ThreadPriorityManager when the JS engine priority is boosted; on each change
 * it only calls MSCLogger.d().
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.utils.ThreadPriorityManager;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class JsPriorityListener implements ThreadPriorityManager.Callback2 {
    @Override
    public final void onPriorityChanged(String threadName) {
        MSCLogger.d();
    }
}

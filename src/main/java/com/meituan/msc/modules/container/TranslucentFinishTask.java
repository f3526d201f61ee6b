/*
 * Runnable that switches a transparent container's activity window to translucent through
 * DisplayUtil. It skips the switch if the activity is already closing or destroyed when it runs.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class TranslucentFinishTask implements Runnable {
    public final TransparentContainerDelegate delegate;

    public TranslucentFinishTask(TransparentContainerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        // The check is made when the task runs, not when it is built, so any delay between the two
        // is covered.
        if (delegate.activity.isClosing() || delegate.activity.isDestroyed()) {
            return;
        }
        DisplayUtil.setWindowTranslucent(delegate.activity, delegate.getWindow());
        DisplayUtil.convertActivityFromTranslucent(delegate.activity);
        MSCLogger.info("TransparentContainerDelegate", "convertFromTranslucent finish");
    }
}

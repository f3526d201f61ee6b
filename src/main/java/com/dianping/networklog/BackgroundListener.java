/*
 * Reacts when the app moves between foreground and background. On entering background it writes an
 * import log, saves the log index and switch values, flushes the uploader for whitelisted
 * processes and queues a FLUSH model on LoganCenter's shared pending queue. On every change it
 * also tells the VIP reporter, when that is enabled.
 */
package com.dianping.networklog;

import com.dianping.networklog.util.LogIndexManager;
import com.dianping.networklog.util.LogSwitchManager;
import dianping.com.nvlinker.AppContextProvider;

public final class BackgroundListener implements AppContextProvider.BackgroundCallback {

    public final LoganCenter center;

    public BackgroundListener(LoganCenter center) {
        this.center = center;
    }

    @Override
    public final void onBackgroundChanged(boolean background) {
        if (background) {
            center.writeImportLog("app enter background");

            LogIndexManager.saveIndex();
            LogSwitchManager.flushToPreferences();
            if (LoganConfig2.isProcessWhitelisted()) {
                LogUploadManager.getInstance().getUploader().flush();
            }

            // Queue a flush request for the worker thread
            try {
                LoganWorker thread = center.logThread;
                // This uses the same gate as the write paths: with no worker, the flush is queued
                // only while fallback buffering is on. LoganConfig.maxQueue is not checked here.
                if (thread != null || center.fallbackEnabled) {
                    NetworkLogModel model = new NetworkLogModel();
                    model.action = NetworkLogModel.NetworkLogAction.FLUSH;
                    center.pendingQueue.add(model);
                    center.pendingCount.incrementAndGet();
                    if (thread != null) {
                        thread.wakeUp();
                    }
                }
            } catch (Throwable e) {
            }
        }

        if (LoganConfig2.isVipReportEnable()) {
            LoganVipReporter.onNetworkChanged(background);
        }
    }
}

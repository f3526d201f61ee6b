/*
 * Runs on the main thread after LoganCenter.initThread posts it there. When the environment check
 * passes, it replays stored upload tasks through LoganCenter.sendLog, registers a connectivity
 * receiver and starts the VIP reporter. The background callback and the LogManager callback are
 * registered whether or not that check passes.
 */
package com.dianping.networklog;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dianping.networklog.report.LogManager;
import com.dianping.networklog.util.LoganEnvironment;
import com.dianping.networklog.util.LoganDebug;
import com.sankuai.common.utils.NetworkUtils;
import dianping.com.nvlinker.AppContextProvider;

public final class InitTask implements Runnable {

    public final LoganCenter center;
    public final Context context;
    public final UploadTaskStore taskManager;

    public InitTask(LoganCenter center, Context context, UploadTaskStore taskManager) {
        this.center = center;
        this.context = context;
        this.taskManager = taskManager;
    }

    @Override
    public final void run() {
        if (LoganEnvironment.checkAvailable(context)) {
            Context appContext;
            // Retries are skipped only when this option is on, the center already holds a context
            // and that context reports no connection; a null center context lets the retries run.
            if (LoganConfig2.isRetryNetworkCheckEnabled() && (appContext = center.context) != null
                    && !NetworkUtils.isConnected(appContext)) {
                LoganDebug.debugLog("LoganCenter");
            } else {
                // Retry the stored upload tasks
                for (PendingLog task : taskManager.getPendingTasks()) {
                    center.writeImportLog(String.format("LoganCenter 上报/回捞重试: SendDate - %s; TaskId - %s; Files - %s",
                            task.sendDate, task.taskId, task.filePaths.toString()));
                    // Each stored task is resent as a retry, with sendTime -1 and its saved file
                    // paths passed as the extra files.
                    center.sendLog(new String[]{task.sendDate}, task.taskId, task.isMustWifi, task.maxFileSize,
                            task.logType, true, task.force, task.source, null, task.filePaths, -1L);
                }
            }

            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // A failed registration is swallowed, so the callback registrations below still run.
            try {
                context.registerReceiver(new ConnectivityHolder(), intentFilter);
            } catch (Exception e) {
            }

            if (LoganConfig2.isVipReportEnable()) {
                LoganVipReporter.start();
            }
        }
        AppContextProvider.registerBackgroundCallback(new BackgroundListener(center));

        LogManager.INSTANCE.register(center.context, new DefaultCallback());
    }
}

/*
 * Runnable that checks for an active connected network and, when one exists, resubmits each
 * pending upload held by UploadTaskStore through Logan.send. If VIP reporting is enabled, it also
 * asks LoganVipReporter to report. Any exception ends the run silently.
 */
package com.dianping.networklog;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class LogSendTask implements Runnable {
    public final ConnectivityHolder holder;

    @Override
    public final void run() {
        try {
            ConnectivityManager connectivityManager = this.holder.connectivityManager;
            boolean connected;
            // Without a ConnectivityManager the device is treated as offline and nothing is sent.
            if (connectivityManager == null) {
                connected = false;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                connected = networkInfo != null && networkInfo.isConnected();
            }
            // resend pending logs once a network connection is available
            if (connected) {
                for (PendingLog pendingLog : UploadTaskStore.getInstance().getPendingTasks()) {
                    // An exception from one task skips the remaining pending tasks for this run.
                    Logan.send(pendingLog.sendDate, pendingLog.taskId, pendingLog.isMustWifi, pendingLog.maxFileSize, pendingLog.logType, true, pendingLog.force, pendingLog.source, pendingLog.filePaths);
                }
                if (LoganConfig2.isVipReportEnable()) {
                    LoganVipReporter.shouldReportNow();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public LogSendTask(ConnectivityHolder holder) {
        this.holder = holder;
    }
}

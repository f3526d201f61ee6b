/*
 * Turns a pushed log-retrieval request into a SendAction and uploads it through the default
 * LogStorage. LoganCenter.reportPush runs it on a thread of its own, which keeps the upload work
 * off the caller.
 */
package com.dianping.networklog;

import com.dianping.networklog.util.LogFileKeys;
import dianping.com.nvlinker.AppContextProvider;

public final class ReceivePushTask implements Runnable {

    public final String sendDate;
    public final String unionId;
    public final boolean force;
    public final boolean clear;
    public final String source;
    public final int sendStatus;

    public ReceivePushTask(String sendDate, String unionId, boolean force, boolean clear, String source, int sendStatus) {
        this.sendDate = sendDate;
        this.unionId = unionId;
        this.force = force;
        this.clear = clear;
        this.source = source;
        this.sendStatus = sendStatus;
    }

    @Override
    public final void run() {
        // fileName becomes the send date converted to epoch millis, written as decimal text.
        long ts = LogFileKeys.toDateMillis(sendDate);
        SendAction sendAction = new SendAction();
        // The app-context union id is used when AppContextProvider says to use it; the pushed
        // unionId is always kept as taskId.
        sendAction.unionId = AppContextProvider.useAppContext() ? AppContextProvider.getAppContextUnionId() : unionId;
        sendAction.fileName = String.valueOf(ts);
        sendAction.taskId = unionId;
        // Pushes use sendType 2 and are never marked as retries.
        sendAction.sendType = 2;
        sendAction.isRetry = false;
        sendAction.isMustWifi = force;
        sendAction.sendDate = sendDate;
        sendAction.isForce = clear;
        sendAction.source = source;
        sendAction.sendStatus = sendStatus;

        LogStorage logStorage = LogStorage.getDefault();
        logStorage.upload(sendAction.toPostBody(), sendAction.buildTaskParams());
    }
}

/*
 * Sends a broadcast with the downloadCompleteReceiver action through the BroadcastLog helper,
 * using the shared MTWebViewContext context.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.Intent;

import com.meituan.mtwebkit.internal.MTWebViewContext;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.retail.android.utils.hook.BroadcastLog;

public class DownloadCompleteBroadCast extends BaseTask {
    @Override
    public Object compute() throws Throwable {
        Intent intent = new Intent("com.meituan.mtwebkit.downloadCompleteReceiver");
        BroadcastLog.sendBroadcastLogged(MTWebViewContext.getContext(), intent);
        // The result carries nothing beyond marking that the broadcast was sent.
        return Boolean.TRUE;
    }
}

/*
 * Logs session deletions and changes reported by the IM client. Each batch gets one info line,
 * then each session entry's string form is logged at debug level, all tagged with the owning
 * ImInitTask's name. ImInitTask registers this listener right after it initializes the client.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.entry.SessionEntry;

import java.util.List;

public final class ImMessageListener implements IMClient.f {

    public final ImInitTask initTask;

    public ImMessageListener(ImInitTask initTask) { this.initTask = initTask; }

    @Override
    public final void onSessionsDeleted(List<SessionEntry> list) {
        LogUtils3.logInfo(initTask.getName(), "消息删除: ");
        // An empty list still writes the info line but no debug lines.
        for (SessionEntry message : list) {
            LogUtils3.logDebug(initTask.getName(), message.toString());
        }
    }

    @Override
    public final void onSessionsChanged(List<SessionEntry> list) {
        LogUtils3.logInfo(initTask.getName(), "消息变化: ");
        for (SessionEntry message : list) {
            LogUtils3.logDebug(initTask.getName(), message.toString());
        }
    }
}

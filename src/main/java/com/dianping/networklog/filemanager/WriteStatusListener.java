/*
 * Protocol callback installed by BaseFileManager.initialize; it passes each write status on to
 * Logan. The owner's isEnabled flag being false marks a sub process, and the 60,000 ms window runs
 * from lastFullWarnTime, which is updated before refreshLimits is called.
 */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LogWriteListener;
import com.dianping.networklog.util.LogFileKeys;

public final class WriteStatusListener implements LogWriteListener {

    public final BaseFileManager owner;

    public WriteStatusListener(BaseFileManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onWriteStatus(String sessionId, int status) {
        Logan.onListenerLogWriteStatus(sessionId, status);
        // a sub process hit the write limit: recompute the writable sizes, at most once a minute
        if (!owner.isEnabled && status == -4030 && LogFileKeys.currentTimeMillis() - owner.lastFullWarnTime > 60000L) {
            owner.lastFullWarnTime = LogFileKeys.currentTimeMillis();
            owner.logWarn("子进程触发写满后，可写大小更新");
            owner.refreshLimits();
        }
    }
}

/*
 * Turns byte counts into a NetworkProgressUpdateEvent with a percentage and dispatches it through
 * the MsiContext under eventName and taskId. Dispatches are throttled to one per 100 ms, except
 * that a finished transfer is always sent.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import android.os.SystemClock;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.network.NetworkProgressUpdateEvent;

public final class ProgressReporter {
    public final int type;
    public final String eventName;
    /**
     * SystemClock.elapsedRealtime of the last dispatch. It starts at zero, so the first update is
     * not throttled.
     */
    public long lastReportTime;
    public final MsiContext msiContext;
    public final String taskId;

    public ProgressReporter(int type, String eventName, String taskId, MsiContext msiContext) {
        this.type = type;
        this.eventName = eventName;
        this.taskId = taskId;
        this.msiContext = msiContext;
    }

    public final void reportProgress(long totalBytesWritten, long totalBytesExpected, boolean finished) {
        if (this.msiContext == null) {
            MsiLogger.d("onProgressUpdate msiContext is null");
            return;
        }
        double progress = 0.0d;
        NetworkProgressUpdateEvent networkProgressUpdateEvent = new NetworkProgressUpdateEvent();
        networkProgressUpdateEvent.taskId = this.taskId;
        networkProgressUpdateEvent.totalBytesWritten = totalBytesWritten;
        networkProgressUpdateEvent.totalBytesExpectedToWrite = totalBytesExpected;
        // Type 1 also fills the send-side fields with the same numbers.
        if (this.type == 1) {
            networkProgressUpdateEvent.totalBytesSent = totalBytesWritten;
            networkProgressUpdateEvent.totalBytesExpectedToSend = totalBytesExpected;
        }
        if (totalBytesExpected != 0) {
            // The division happens on longs before the result becomes a double: 1500 of 4000 gives
            // 37, not 37.5. An expected total of zero leaves the progress at 0.
            progress = (totalBytesWritten * 100) / totalBytesExpected;
        }
        networkProgressUpdateEvent.progress = progress;
        // An update 50 ms after the last dispatch is dropped unless finished is true, so the final
        // state always goes out.
        if (Math.abs(SystemClock.elapsedRealtime() - this.lastReportTime) > 100 || finished) {
            this.lastReportTime = SystemClock.elapsedRealtime();
            this.msiContext.dispatchEvent(this.eventName, networkProgressUpdateEvent, this.taskId);
        }
    }
}

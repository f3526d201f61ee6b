/*
 * Counts one warn-log write for a bizId as an indicator, sampled by
 * LoganConfig2.warnInputWriteRate. LoganCenter.writeWarnLog hands it to
 * LoganReporter.runIfReportable.
 */
package com.dianping.networklog;

import com.dianping.networklog.report.LoganReporter;
import com.dianping.networklog.util.RandomSampler;

import java.util.HashMap;

public final class WriteStatTask implements Runnable {

    public final String bizId;

    public WriteStatTask(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public final void run() {
        // A call that is not sampled reports nothing.
        if (!RandomSampler.shouldSample(LoganConfig2.warnInputWriteRate)) {
            return;
        }

        HashMap<String, Object> tags = new HashMap<>();
        tags.put("bizId", bizId);
        tags.put("LoganType", 50001);
        LoganReporter.reportIndicator("logan_loganType_input_write", tags, 1L);
    }
}

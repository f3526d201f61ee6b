package com.meituan.retail.android.monitor.beans.event;

import com.meituan.retail.android.monitor.beans.LogBundle;

import java.util.List;

/**
 * One monitored event of a business and module: its log lines and errors (each error line keeps
 * the class it is about), built into the LogBundle that Monitor reports.
 */
public final class MonitorEvent {
    private final LogBundle.LogBundleBuilder builder;

    public MonitorEvent(String business, String module) {
        builder = new LogBundle.LogBundleBuilder(business, module);
    }

    public MonitorEvent addLog(String log) {
        builder.addLog(log);
        return this;
    }

    public MonitorEvent addError(Class<?> clazz, String error) {
        builder.addLog(error);
        List<LogBundle.LogEntry> entries = builder.entries;
        entries.get(entries.size() - 1).clazz = clazz;
        return this;
    }

    public LogBundle build() {
        return builder.build();
    }
}

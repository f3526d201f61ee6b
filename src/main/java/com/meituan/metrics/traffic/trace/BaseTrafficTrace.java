/*
 * No-op base for traffic traces: a named switch that listens for traffic records and connection
 * changes, where every hook (recording, report fetch, clear and save) does nothing, so subclasses
 * override only the hooks they need.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.metrics.NamedSwitch;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.listener.ConnectionChangeListener;
import com.meituan.metrics.traffic.listener.TrafficRecordListener;
import com.meituan.metrics.util.TrafficSnapshot;

public class BaseTrafficTrace extends NamedSwitch implements TrafficRecordListener, ConnectionChangeListener {

    public BaseTrafficTrace(String name) {
        super(name);
    }

    @Override
    public void onTrafficRecord(TrafficRecord record, int type) {

    }

    @Override
    public void onNetStateChanged(TrafficSnapshot record, boolean connected) {
    }

    public Object fetchTraceForReport(TraceSQLHelper.DatabaseType type, long startTimeStamp, long endTimeStamp) {
        // Returns an empty string rather than null, so a subclass that does not override this
        // still yields a non-null report value.
        return "";
    }

    public void onClear() {

    }

    /** Drops what this trace stored for the given day. */
    public void clearTraceData(String date) {
    }

    public void saveTraceToStorage() {

    }
}

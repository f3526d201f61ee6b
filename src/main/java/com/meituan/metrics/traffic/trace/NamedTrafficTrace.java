/*
 * Summary trace that counts a record only when the record's channel, businessName or detail source
 * equals the trace's name.
 */
package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.meituan.metrics.traffic.TrafficRecord;

public final class NamedTrafficTrace extends SummaryTrafficTrace {

    public NamedTrafficTrace(String name, boolean shouldSnapshotForCurrentDB) {
        super(name, shouldSnapshotForCurrentDB);
    }

    @Override
    public final void onTrafficRecord(TrafficRecord record, int handledHttpCount) {
        // A null record is ignored rather than failing on its fields.
        if (record == null) {
            return;
        }
        // TextUtils.equals handles nulls. With name "pay", a record with channel "pay" counts even
        // when its businessName differs.
        boolean valid = TextUtils.equals(getName(), record.channel) || TextUtils.equals(getName(), record.businessName);
        if (record.getDetail() != null) {
            valid = valid || TextUtils.equals(getName(), record.getDetail().source);
        }
        if (valid) {
            //匹配上了channel、businessName或来源
            super.onTrafficRecord(record, handledHttpCount);
        }
    }
}

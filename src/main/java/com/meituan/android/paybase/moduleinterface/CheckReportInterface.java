package com.meituan.android.paybase.moduleinterface;

import java.util.Map;

/**
 * A host's check reporter, loaded under the ServiceLoader key "check_report".
 */
public interface CheckReportInterface {

    enum BidReportType {
    }

    void report(String tag, Map<String, Object> values);

    void reportBid(BidReportType type, String bid, String tag, Map<String, Object> values);
}

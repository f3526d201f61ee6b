package com.meituan.android.paybase.moduleinterface;

/**
 * A host's check reporter, loaded under the ServiceLoader key "check_report".
 */
public interface CheckReportInterface {

    enum BidReportType {
    }

    void report();

    void reportBid();
}

/*
 * Contract for sending a report made of two strings and a map.
 */
package com.meituan.android.neohybrid.neo.report;

import java.util.Map;

public interface ReportSender {
    void send(String str, String str2, Map<String, Object> map);
}

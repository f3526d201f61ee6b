package com.meituan.android.cipstorage;

import java.util.Map;

/** Sends the storage governance metrics (CIPSReporter). */
public interface Reporter {
    void report(String tag, String subTag, long value, Map<String, Object> tags);
}

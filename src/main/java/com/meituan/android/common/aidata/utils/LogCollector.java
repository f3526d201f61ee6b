package com.meituan.android.common.aidata.utils;

import java.util.ArrayList;

/** The data engine's log lines, kept in memory. */
public final class LogCollector {
    public static final ArrayList<String> logs = new ArrayList<>();

    private LogCollector() {
    }
}

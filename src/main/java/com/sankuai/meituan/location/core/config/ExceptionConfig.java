package com.sankuai.meituan.location.core.config;

/**
 * How the location SDK handles the exceptions it catches: whether it rethrows them (no remote
 * config names any class to rethrow in this build), logs them briefly, logs their traces, and
 * reports them.
 */
public final class ExceptionConfig {
    private static final ExceptionConfig INSTANCE = new ExceptionConfig();

    private volatile boolean simpleLogan = true;
    private volatile boolean reportLogan = true;
    private volatile boolean reportBabel = true;

    private ExceptionConfig() {
    }

    public static ExceptionConfig getInstance() {
        return INSTANCE;
    }

    /** Whether an exception of this class is rethrown instead of being logged. */
    public boolean isThrow(String exceptionClassName) {
        return false;
    }

    public boolean isSimpleLogan() {
        return simpleLogan;
    }

    public boolean isReportLogan() {
        return reportLogan;
    }

    public boolean isReportBabel() {
        return reportBabel;
    }
}

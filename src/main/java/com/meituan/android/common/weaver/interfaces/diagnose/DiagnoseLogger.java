package com.meituan.android.common.weaver.interfaces.diagnose;

/**
 * Diagnose logger.
 */
public interface DiagnoseLogger {
    /**
     * Print log
     *
     * @param log Log to print
     */
    void log(final String log);
    
    /**
     * Print log with error level
     *
     * @param log Log to print
     */
    void logError(final String log);
    
    /**
     * @return logger for the current level
     */
    DiagnoseLogger level();
}

package com.meituan.android.common.weaver.impl;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.interfaces.diagnose.DiagnoseLogger;

/**
 * Writes the first-screen monitor's diagnoses to the monitors' log (Logger2), at info level, or
 * at error level through {@link #logError}.
 */
public final class DiagnoseLoggerImpl implements DiagnoseLogger {
    static final String TAG = "Weaver.Diagnose";

    @Override
    public void log(String log) {
        Logger2.info(TAG, log);
    }

    @Override
    public void logError(String log) {
        Logger2.error(TAG, log);
    }

    @Override
    public DiagnoseLogger level() {
        return this;
    }
}

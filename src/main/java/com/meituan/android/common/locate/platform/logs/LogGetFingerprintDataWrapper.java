/*
 * Reports how long getting a fingerprint took as a snapshot record in the same Babel category,
 * through a lazily created shared instance. Unlike the other reporters, it checks the context
 * before its switch, FingerprintConfig.isGetFingerprintTimeConsuming. It adds no logType and
 * writes no debug log.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.FingerprintConfig;

import java.util.concurrent.ConcurrentHashMap;

public class LogGetFingerprintDataWrapper extends LogDataBase {

    private static final String TAG = "LogGetFingerprintDataWrapper";
    /**
     * Volatile so the double-checked locking in getInstance publishes only a fully constructed
     * instance.
     */
    private static volatile LogGetFingerprintDataWrapper mLogGetFingerprintDataWrapper;

    public static LogGetFingerprintDataWrapper getInstance() {
        if (mLogGetFingerprintDataWrapper == null) {
            synchronized (LogGetFingerprintDataWrapper.class) {
                if (mLogGetFingerprintDataWrapper == null) {
                    mLogGetFingerprintDataWrapper = new LogGetFingerprintDataWrapper();
                }
            }
        }
        return mLogGetFingerprintDataWrapper;
    }

    private LogGetFingerprintDataWrapper() {
    }

    public void reportTimeConsuming(long timeConsuming, int type) {
        // Checked before the switch, so a missing context is logged to Logan even when reporting
        // is off.
        if (ContextProvider.getContext() == null) {
            LocateLogUtil.log2Logan("LogGetFingerprintDataWrapper::ContextProvider::context is null", 3);
            return;
        }
        if (!FingerprintConfig.getInstance().isGetFingerprintTimeConsuming()){
            return;
        }
        ConcurrentHashMap<String, String> field = new ConcurrentHashMap<>();
        putData2Map(field);
        field.put("timeConsuming", String.valueOf(timeConsuming));
        // The type is stored as decimal text, e.g. 2 becomes "2". Both keys are put after the base
        // fields, so they replace any base entries with the same names.
        field.put("type", String.valueOf(type));

        BabelReporter.reportCategory("maplocatesdksnapshot", field);
    }
}

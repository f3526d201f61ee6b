/*
 * Collects integer error codes per app id in a process-wide singleton and adds them to a load
 * report, up to a configured count. errorCodes holds the map when built by the no-argument
 * constructor, which getInstance uses, and a FingerprintConfig2 when built by wrap. The map
 * methods cast the field to Map and get casts it to FingerprintConfig2, so each instance serves
 * one role. recordErrorCode appends under a locked lookup, and reportLoadErrors reads the lists
 * without that lock.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.utils.MPConcurrentHashMap;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public final class ErrorCodeReporter implements ValueSupplier {
    public static volatile ErrorCodeReporter instance;
    public final Object errorCodes;

    public ErrorCodeReporter() {
        errorCodes = new MPConcurrentHashMap<>();
    }

    public static void reportLoadErrors(ReportBuilder reportBuilder, MSCEngine engine) {
        if (reportBuilder == null || engine == null) {
            return;
        }
        ErrorCodeReporter reporter = getInstance();
        String appId = engine.getAppId();
        JSONArray errJSON = new JSONArray();
        List<String> codes = ((Map<String, List<String>>) reporter.errorCodes).get(appId);
        if (codes != null) {
            // Stops at the list size or at the configured maximum; for example, 5 codes with a
            // maximum of 3 adds only the first three.
            for (int i = 0; i < codes.size() && i < MSCConfig.getMaxErrorCodeCount(); i++) {
                errJSON.put(codes.get(i));
            }
        }
        // The key is left out of the report when there are no codes.
        if (errJSON.length() > 0) {
            reportBuilder.put("loadErrorCodes", errJSON);
        }
    }

    public static ErrorCodeReporter getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (ErrorCodeReporter.class) {
                if (instance == null) {
                    instance = new ErrorCodeReporter();
                }
            }
        }
        return instance;
    }

    public final void recordErrorCode(String appId, int err) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        List<String> codes;
        // The lock makes the check-then-insert atomic, so two threads recording a new appId share
        // one list. The later add runs outside the lock because the list is a
        // CopyOnWriteArrayList.
        synchronized (this) {
            codes = ((Map<String, List<String>>) this.errorCodes).get(appId);
            if (codes == null) {
                codes = new CopyOnWriteArrayList<>();
                ((Map<String, List<String>>) this.errorCodes).put(appId, codes);
            }
        }

        // Codes are stored as decimal strings in the order recorded, and duplicates are kept.
        codes.add(String.valueOf(err));
    }

    public ErrorCodeReporter(FingerprintConfig2 fingerprintConfig2) {
        this.errorCodes = fingerprintConfig2;
    }

    public static ValueSupplier wrap(FingerprintConfig2 fingerprintConfig2) {
        return new ErrorCodeReporter(fingerprintConfig2);
    }

    /**
     * Removes the list stored under the given key; does nothing if there is none.
     */
    public final void clearErrorCodes(String engineId) {
        ((Map) errorCodes).remove(engineId);
    }

    @Override
    public final Object get() {
        // Works only on an instance made by wrap, because the cast needs a FingerprintConfig2.
        return FingerprintConfig2.loadValue((FingerprintConfig2) errorCodes);
    }
}

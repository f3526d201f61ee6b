/*
 * Stores the timestamp and description of a system-recorded ANR exit in a named local store, where
 * they can later be read by these keys. storage() resolves that store from the app context and
 * returns null while no context is held. saveAnrInfo writes nothing in that case, for a null
 * record, or below API 30 (R), where ApplicationExitInfo does not exist.
 */
package com.meituan.metrics.laggy.anr;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;

/**
 * Keeps what the system recorded of the last ANR exit, so the fallback reporter can report it
 * once when the watch itself missed it.
 */
public final class MetricsHelper {

    public static final String KEY_ANR_TIME = "last_anr_time";
    public static final String KEY_ANR_DESC = "last_anr_desc";

    private static final MetricsHelper INSTANCE = new MetricsHelper();

    public static MetricsHelper getInstance() {
        return INSTANCE;
    }

    public static CIPStorageCenter storage() {
        Context context = AppContextHolder.INSTANCE.getContext();
        return context == null ? null : CIPStorageCenter.instance(context, "metrics_anr_info", 2);
    }

    public void saveAnrInfo(ApplicationExitInfo info) {
        CIPStorageCenter storage = storage();
        if (info == null || storage == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        storage.setLong(KEY_ANR_TIME, info.getTimestamp());
        // A null description is stored as an empty string.
        storage.setString(KEY_ANR_DESC, info.getDescription() == null ? "" : info.getDescription());
    }
}

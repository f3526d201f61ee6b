// Plain stand-in for the web kernel's report channel (the mtwebkit kernel and its report server are not rebuilt here): each report is written to the log.
package com.meituan.mtwebkit.internal.reporter;

import android.util.Log;

import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.update.model.UpdateEnvInfo;
import com.meituan.mtwebkit.internal.update.tasks.TaskRecord;

import java.util.List;

public final class DataReporter {

    private static final String TAG = "MTWebView";

    private DataReporter() {
    }

    public static void reportCheckUpdateMiss(EnvInfo envInfo, String missTime, int downloadMissState, UpdateEnvInfo updateEnvInfo) {
        Log.i(TAG, "check update missed: time " + missTime + ", download miss state " + downloadMissState);
    }

    public static void reportCheckUpdate(EnvInfo envInfo, List<TaskRecord> records, int version, UpdateEnvInfo updateEnvInfo) {
        Log.i(TAG, "check update: version " + version + ", " + (records == null ? 0 : records.size()) + " steps");
    }
}

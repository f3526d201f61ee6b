/*
 * Runs once per downloaded group, cleaning older MRN bundle versions on Android O and later and
 * reporting the total size as a "cipsm.filedownload" event. A single item is described in tags;
 * several items produce a per-item JSON detail plus a map of cleanup results keyed by path.
 */
package com.meituan.android.cipstorage;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileDownloadReportTask implements Runnable {
    public final CIPSStrategy.PathList mGroup;
    public final String mFramework;

    public FileDownloadReportTask(CIPSStrategy.PathList group, String framework) {
        mGroup = group;
        mFramework = framework;
    }

    @Override
    public final void run() {
        // An empty or null item list sends no report at all.
        if (mGroup.items == null || mGroup.items.isEmpty()) {
            return;
        }
        long totalSize = 0;
        Map<String, Object> tags = new HashMap<>();
        tags.put("framework", mFramework);
        tags.put("autoCleanABTestKey", "default");
        JSONObject details = null;
        if (mGroup.items.size() == 1) {
            CIPSStrategy.CleanInfo info = mGroup.items.get(0);
            // In the single-item case the size is counted even when it is zero or negative.
            totalSize += info.size;
            tags.put("file_name", info.path);
            tags.put("file_version", info.type);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String result = MrnBundleCleaner.cleanOldMrnVersions(CIPSGlobals.appContext, mFramework, info.path, info.type);
                if (!TextUtils.isEmpty(result)) {
                    tags.put("postDownloadClean", result);
                }
            }
        } else {
            details = new JSONObject();
            JSONObject cleanInfos = new JSONObject();
            for (CIPSStrategy.CleanInfo info : mGroup.items) {
                // Only positive sizes count; for example, sizes 100, 0 and 50 give totalSize 150
                // and two detail entries.
                if (info.size > 0) {
                    totalSize += info.size;
                    try {
                        details.put(CIPSStrategy.buildKey(info.path, info.type, -1, null), info.size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String result = MrnBundleCleaner.cleanOldMrnVersions(CIPSGlobals.appContext, mFramework, info.path, info.type);
                        if (TextUtils.isEmpty(result)) {
                            continue;
                        }
                        try {
                            cleanInfos.put(info.path, result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // This tag is always set when there are several items, and is "{}" when no cleanup
            // result was returned.
            tags.put("postDownloadClean", cleanInfos.toString());
        }
        CIPSGlobals.report("cipsm.filedownload", totalSize, tags, details != null ? details.toString() : null);
    }
}

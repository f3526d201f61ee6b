/*
 * Performs a user-triggered one-touch clean and reports it. Each registered business handler is
 * asked for a CleanRequest, and its cleared and kept item sizes are summed. The flushers and the
 * global cache clear then run, the total is reported as "cipsm.onetouchclean", and the callback
 * receives the same total.
 */
package com.meituan.android.cipstorage;

import com.meituan.android.common.metricx.utils.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneTouchCleanReportTask implements Runnable {
    public final int cleanStrategy;
    public final CIPSStrategy.CleanTriggerCallback callback;

    public OneTouchCleanReportTask(int cleanStrategy, CIPSStrategy.CleanTriggerCallback callback) {
        this.cleanStrategy = cleanStrategy;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long totalSize = 0;
        Map<String, Object> tags = new HashMap<>();
        tags.put("clean_strategy", cleanStrategy);
        JSONObject details = new JSONObject();
        // The "autoCleanABTestKey" tag is only added inside this loop, so it is missing when no
        // handlers are registered.
        for (Map.Entry<Integer, Callable<CIPSStrategy.CleanRequest>> entry : CIPSStrategy.cleanHandlers.entrySet()) {
            int bizType = entry.getKey();
            tags.put("autoCleanABTestKey", "default");
            Callable<CIPSStrategy.CleanRequest> callable = entry.getValue();
            long cleanSuccessSize = 0;
            long cleanFailedSize = 0;
            if (callable != null) {
                CIPSStrategy.CleanRequest data;
                try {
                    data = callable.call();
                    // A null request or null clearItems is logged and adds nothing to the total.
                    if (data == null || data.clearItems == null) {
                        Logger2.infoFormat("CIPSStrategy", "onCleanTriggered 业务:", bizType, "清理失败:", data == null ? "data为空" : "data.removedFiles为空");
                    } else {
                        for (CIPSStrategy.CleanItem item : data.clearItems) {
                            cleanSuccessSize += item.size;
                        }
                        if (data.keepItems != null) {
                            for (CIPSStrategy.CleanItem item : data.keepItems) {
                                cleanFailedSize += item.size;
                            }
                        }
                        details.put(bizType + "_cleanSuccessSize", cleanSuccessSize);
                        details.put(bizType + "_cleanFailedSize", cleanFailedSize);
                    }
                } catch (Throwable e) {
                    Logger2.infoFormat("CIPSStrategy", "onCleanTriggered 业务:", bizType, "Error in callable call:", e);
                }
            } else {
                Logger2.infoFormat("CIPSStrategy", "onCleanTriggered 业务:", bizType, "清理失败: callable为空");
            }
            totalSize += cleanSuccessSize;
            Logger2.infoFormat("CIPSStrategy", "onCleanTriggered 业务:", bizType, "totalSize:", cleanSuccessSize);
        }
        CacheFlusher.oneTouchClean();
        // mapSize is fixed at 0, so "map_cleanSuccessSize" always reports 0.
        long mapSize = 0;
        long cacheSize = CIPSStrategy.clearAllCache();
        try {
            details.put("map_cleanSuccessSize", mapSize);
            details.put("cache", cacheSize);
            Logger2.infoFormat("CIPSStrategy", "onCleanTriggered 业务: map totalSize:", mapSize, "，cache totalSize:", cacheSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        totalSize += mapSize;
        totalSize += cacheSize;
        // For example, one handler clearing 300 bytes and keeping 50, plus 200 bytes of cache,
        // gives a total of 500; the kept 50 appear only in details.
        CIPSGlobals.report("cipsm.onetouchclean", totalSize, tags, details.toString());
        callback.onCleanFinished(totalSize);
    }
}

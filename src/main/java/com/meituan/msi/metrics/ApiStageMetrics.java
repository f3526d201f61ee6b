/*
 * Collects per-API start and end times reported from the front end, aggregates them into
 * time-window statistics for synchronous APIs, and joins front-end execute details with the native
 * traces held by the base class. processApiData fills statisticData and itemIndex, drainStatistics
 * consumes them, and a CleanupTask scheduled on app or page creation clears both. Recording,
 * draining, clearing and scheduling do nothing while no container stage provider is set or the
 * grayscale check fails. onDestroy nulls the stores so that later recording and draining find
 * nothing, then flushes pending traces and cancels cleanup on a background thread.
 */
package com.meituan.msi.metrics;

import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.IContainerStageProvider;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiStageMetrics extends BaseTraceMetrics implements AppLifecycleListener, MetricsTraceReporter {
    public ApiStageStatisticData statisticData = new ApiStageStatisticData();
    /**
     * Maps scope concatenated with API name to its item in statisticData.apiDetails, so repeated
     * calls to one API append to a single item.
     */
    public HashMap<String, ApiStageStatisticData.ApiStageStatisticItem> itemIndex = new HashMap<>();

    public ScheduledFuture cleanupFuture = null;
    public IContainerStageProvider containerStageProvider;

    public ApiStageMetrics() {
        super();
    }

    public final boolean isMetricsDisabled() {
        // True when no provider has been set or the grayscale bundle check returns false; the
        // recording, draining, clearing and scheduling methods return early on it.
        return containerStageProvider == null || (!GrayscaleManager.isRollBackBundle("1237400_90217584_FFPEnd"));
    }

    @Override
    public void onCreate() {
        MsiLogger.e("CMetrics msi onCreate scheduleCleanup");
        if (isMetricsDisabled()) {
            return;
        }
        // Schedules at most one cleanup; a second onCreate while one is pending does nothing.
        if (cleanupFuture == null) {
            Runnable task = new CleanupTask(this);
            cleanupFuture = ThreadUtils2.scheduleDelayed(task);
        }
    }

    public final synchronized void clearAllData() {
        if (isMetricsDisabled()) {
            return;
        }
        MsiLogger.e("CMetrics msi clearAllCMetricsData");
        if (itemIndex != null) {
            itemIndex.clear();
        }
        if (statisticData != null && statisticData.apiDetails != null) {
            statisticData.apiDetails.clear();
        }

    }

    /**
     * Returns statistics for synchronous APIs whose calls ended within [startTime, endTime],
     * removing the counted timestamps so no call is counted twice. Example: an item holding
     * (100,150), (200,260) and (300,290), drained with 0..300, gives count 2 and duration 110; the
     * last pair ends in range, but its negative duration keeps it stored, so the item stays. An
     * item whose timestamps are all consumed leaves both the list and the index. Non-sync items
     * are never drained here. Returns null when disabled and an empty result after onDestroy.
     */
    synchronized public ApiStageStatisticData drainStatistics(long startTime, long endTime) {
        if (isMetricsDisabled()) {
            return null;
        }
        ApiStageStatisticData result = null;
        MsiLogger.e("CMetrics msi getApiStageStatisticData start");
        if (statisticData != null && statisticData.apiDetails != null) {
            result = new ApiStageStatisticData();
            Iterator<ApiStageStatisticData.ApiStageStatisticItem> iterator = statisticData.apiDetails.iterator();
            while (iterator.hasNext()) {
                ApiStageStatisticData.ApiStageStatisticItem item = iterator.next();
                // A flush marker ends the pass: the result is flagged, the marker is removed, and
                // the remaining items are left for a later drain.
                if (item.isJSCAPIDataFlushed) {
                    if (!result.isJSCAPIDataFlushed) {
                        result.isJSCAPIDataFlushed = true;
                        iterator.remove();
                        break;
                    } else {
                        continue;
                    }
                }
                if (item.isSyncApi != null && item.isSyncApi) {
                    List<ApiStageStatisticData.ApiTimestamp> consumedTimestamps = new ArrayList<>();
                    ApiStageStatisticData.ApiStageStatisticItem curItem = null;
                    for (ApiStageStatisticData.ApiTimestamp timestamp : item.apiTimestamps) {
                        if (timestamp.end >= startTime && timestamp.end <= endTime) {
                            if (curItem == null) {
                                curItem = new ApiStageStatisticData.ApiStageStatisticItem();
                                curItem.scope = item.scope;
                                curItem.name = item.name;
                                curItem.isSyncApi = item.isSyncApi;
                                curItem.totalCount = 0;
                                curItem.totalDuration = 0;
                            }
                            long duration = timestamp.end - timestamp.start;
                            if (duration >= 0) {
                                result.totalCount++;
                                result.totalDuration += duration;

                                curItem.totalCount++;
                                curItem.totalDuration += duration;
                                consumedTimestamps.add(timestamp);
                            }
                        }
                    }
                    // Removed after the loop, because changing apiTimestamps while iterating over
                    // it would throw ConcurrentModificationException.
                    item.apiTimestamps.removeAll(consumedTimestamps);
                    if (curItem != null && curItem.totalCount > 0) {
                        result.apiDetails.add(curItem);
                    }
                    if (item.apiTimestamps.isEmpty()) {
                        iterator.remove();
                        itemIndex.remove(item.scope + item.name);
                    }
                }
            }
            MsiLogger.e("CMetrics msi getApiStageStatisticData end");
        }
        if (result == null) {
            result = new ApiStageStatisticData();
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // With these null, processApiData returns early, and drainStatistics and clearAllData skip
        // the stores.
        statisticData = null;
        itemIndex = null;
        ThreadUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                flushPendingTraces();
                if (cleanupFuture != null && !cleanupFuture.isDone()) {
                    cleanupFuture.cancel(false); // 取消 scheduleCleanup 任务
                    cleanupFuture = null;
                }
            }
        });
    }

    @Override
    public void onPageCreate(int pageId, PageInfo pageInfo) {
        super.onPageCreate(pageId, pageInfo);
        MsiLogger.e("CMetrics msi onPageCreate scheduleCleanup");
        if (isMetricsDisabled()) {
            return;
        }
        //取消待执行的清理任务
        if (cleanupFuture != null && !cleanupFuture.isDone()) {
            cleanupFuture.cancel(false); // 取消 scheduleCleanup 任务
            cleanupFuture = null;
        }

        if (cleanupFuture == null) {
            Runnable task = new CleanupTask(this);
            cleanupFuture = ThreadUtils2.scheduleDelayed(task);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Takes the native trace for extras' traceId out of the pending traces, so flushPendingTraces
     * does not also report it. Copies its timestamps into the details object, overwriting equal
     * keys, and copies its stage, architecture type and channel into extras. Returns the details
     * normalized by calculateReportData as a string, or null when details is absent; extras.get
     * throws JSONException when traceId is missing.
     */
    public String mergeTraceDetails(JSONObject reportData, JSONObject extras) throws JSONException {
        if (null == extras.get("traceId")) {
            return null;
        }

        JSONObject content = reportData.optJSONObject("details");

        if (content == null) {
            return null;
        }

        TraceData traceData = removeTrace(extras.optString("traceId"));
        if (traceData != null && traceData.timestamps != null) {
            Iterator<String> keys = traceData.timestamps.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                content.put(key, traceData.timestamps.get(key));
            }
            // 添加 containerStage 信息
            extras.put("containerStage", traceData.containerStage);
            extras.put("arcType", traceData.arcType);
            extras.put("channel", traceData.channel);
        }

        return calculateReportData(content).toString();
    }

    public synchronized void processApiData(JSONObject timeJson) {
        MsiLogger.e("CMetrics msi process api Data");
        if (isMetricsDisabled()) {
            return;
        }
        if (itemIndex == null || statisticData == null) {
            return;
        }
        // A message carrying isJSCAPIDataFlushed adds a marker item in place of timing data;
        // drainStatistics stops at this marker.
        if (timeJson.has("isJSCAPIDataFlushed")) {
            ApiStageStatisticData.ApiStageStatisticItem item = new ApiStageStatisticData.ApiStageStatisticItem();
            item.isJSCAPIDataFlushed = true;
            statisticData.apiDetails.add(item);
        } else {
            String scope = timeJson.optString("scope");
            String name = timeJson.optString("apiName");
            String key = scope + name;
            ApiStageStatisticData.ApiStageStatisticItem item = itemIndex.get(key);
            if (item == null) {
                item = new ApiStageStatisticData.ApiStageStatisticItem();
                item.scope = scope;
                item.name = name;
                // isSync is read only when the item is first created; later calls for the same key
                // keep that value.
                item.isSyncApi = timeJson.optBoolean("isSync");
                statisticData.apiDetails.add(item);
                itemIndex.put(key, item);
            }
            ApiStageStatisticData.ApiTimestamp time = new ApiStageStatisticData.ApiTimestamp();
            // A missing start or end defaults to 0.
            time.start = timeJson.optLong("start");
            time.end = timeJson.optLong("end");
            item.apiTimestamps.add(time);
        }
    }

    @Override
    public String buildExecuteDetails(JSONObject item, JSONObject tags) throws JSONException {
        return mergeTraceDetails(item, tags);
    }

    @Override
    public void reportCMetrics(JSONObject tags) {
        processApiData(tags);
    }

    public void setContainerStageProvider(IContainerStageProvider containerStageProvider) {
        this.containerStageProvider = containerStageProvider;
    }
}

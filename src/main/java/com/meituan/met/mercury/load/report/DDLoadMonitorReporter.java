/*
 * Collects timing and outcome data for one resource load and sends it as metric events through
 * ReportSender. Load-wide data lives in baseMonitorData: request entries are appended on enqueue,
 * and the newest one is stamped on start and end. Per-resource data lives in dataByKey under
 * buildKey keys. An entry is created from a copy of the base record when a download task is first
 * enqueued, and each later task callback stamps the newest download entry. The static hooks cast a
 * request's or task's event listener to this class and forward to the instance methods. At the
 * end, onResourceLoaded or buildLoadEndData picks the matching record, fills download info and
 * computes request and download spans.
 */
package com.meituan.met.mercury.load.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.bean.DDDMonitorData;
import com.meituan.met.mercury.load.bean.DDLoadPhaseData;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadConfig;
import com.meituan.met.mercury.load.repository.BaseLoadRequest;
import com.meituan.met.mercury.load.repository.task.BaseLoadTask;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests and tasks reach an instance through their event listener, which the static hooks cast
 * to this type, so a listener of any other type makes those hooks throw ClassCastException.
 */
public final class DDLoadMonitorReporter implements DDDMonitorReporter {

    /**
     * Load-wide record holding the start time, the strategy and the list of request entries;
     * per-resource records start as copies of it.
     */
    public final DDDMonitorData baseMonitorData = new DDDMonitorData();
    /**
     * Per-resource records keyed by buildKey. An entry exists only after onDownloadTaskEnqueued
     * runs for that name and version; without it the download callbacks find nothing and change
     * nothing.
     */
    public final ConcurrentHashMap<String, DDDMonitorData> dataByKey = new ConcurrentHashMap<>();
    public final boolean sourceEnabled;
    public final boolean productTypeEnabled;
    /**
     * Used only by buildKey to look up a product type; when null, keys carry no product type.
     */
    public final DDLoadParams loadParams;

    public DDLoadMonitorReporter(DDLoadParams params) {
        // Both flags are read from LoadConfig once here, so later changes to LoadConfig do not
        // affect this instance.
        this.sourceEnabled = LoadConfig.sourceEnabled;
        this.productTypeEnabled = LoadConfig.productTypeEnabled;
        this.loadParams = params;
    }

    public static DDLoadMonitorReporter create(DDLoadParams params) {
        return new DDLoadMonitorReporter(params);
    }

    /**
     * Stamps the load-wide start time and strategy; the two activity fields are filled from static
     * calls.
     */
    public final void onLoadStart(DDLoadStrategy loadStrategy) {
        baseMonitorData.loadStart = System.currentTimeMillis();
        baseMonitorData.loadStrategy = loadStrategy;
        baseMonitorData.curResumedActivityName = com.alipay.sdk.m.b0.b_2.B();
        baseMonitorData.curUriForActivity = com.alipay.sdk.m.b0.b_2.Q();
    }

    /**
     * compute resource load cost
     */
    public final void onResourceLoaded(DDResource resource) {
        long currentTimeMillis = System.currentTimeMillis();

        if (resource == null) {
            return;
        }
        // Data already attached to the resource wins; otherwise the per-resource record for its
        // key is used, and with neither nothing is stamped.
        DDDMonitorData monitorData = resource.getMonitorData();
        String key = buildKey(resource.getName(), resource.getVersion());

        if (monitorData == null) {
            monitorData = this.dataByKey.get(key);
        }

        if (monitorData == null) {
            return;
        }

        monitorData.loadEnd = currentTimeMillis;
        // Code 0 marks success, matching the "0" error code that reportRequestSucceed sends.
        monitorData.code = 0;
        fillDownloadInfo(monitorData);
        computeCosts(monitorData);

        // Net takes priority over preset, which takes priority over cached, so a resource flagged
        // both from net and preset reports "net".
        monitorData.source = resource.isFromNet() ? "net" : resource.isPreset() ? "preset" : "cached";
        // Set after fillDownloadInfo, which would otherwise leave the last download entry's task
        // type in downloadType.
        if (resource.isPreset()) {
            monitorData.downloadType = "preset";
        }

        // Writes the record back so a resource whose data was found through dataByKey also carries
        // it.
        resource.setMonitorData(monitorData);

        // Phase data is attached only when the source flag was on at construction.
        if (sourceEnabled) {
            resource.setLoadPhaseData(DDLoadPhaseData.fromMonitorData(monitorData));
        }

    }

    /**
     * build monitor data at load end
     */
    public final DDDMonitorData buildLoadEndData(boolean isSuccess, Exception error) {
        long endTime = System.currentTimeMillis();
        String key = "";

        // A per-resource key is built only when the error is a DDLoaderException naming both
        // resource and version; for example, name "a" and version "2" give key "a-2", plus the
        // product type if enabled.
        if (error != null) {
            String name = "";
            String version = "";
            if (error instanceof DDLoaderException) {
                DDLoaderException loaderException = (DDLoaderException) error;
                name = loaderException.getResourceName();
                version = loaderException.getResourceVersion();
            }

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
                key = buildKey(name, version);
            }
        }

        // Success, a missing error or no usable key all fall back to a copy of the load-wide
        // record with only the end time set; download info and costs are not computed on this
        // path.
        if (isSuccess || error == null || TextUtils.isEmpty(key)) {
            DDDMonitorData data = baseMonitorData.copy();
            if (data != null) {
                data.loadEnd = endTime;
            }

            return data;
        }

        // The stored per-resource record is updated in place, so its new loadEnd is also seen by
        // later lookups in dataByKey. With no stored record a fresh copy of the base is used, and
        // null is returned if copy() yields null.
        DDDMonitorData data = dataByKey.get(key);

        if (data == null) {
            data = baseMonitorData.copy();
            if (data == null) {
                return null;
            }
        }

        data.loadEnd = endTime;

        fillDownloadInfo(data);
        computeCosts(data);

        // Phase data goes onto the exception so callers that receive the failure can read it.
        if (sourceEnabled && error instanceof DDLoaderException) {
            ((DDLoaderException) error).setLoadPhaseData(DDLoadPhaseData.fromMonitorData(data));
        }
        return data;
    }

    /**
     * Spans run from the first entry's enqueue to the last entry's end, covering retries and the
     * waits between them. For example, a first request enqueued at 1000 and a last one ended at
     * 1450 give requestCost 450; with one entry, first and last are the same object. When getFirst
     * or getLast yields null, the cost field is left unchanged.
     */
    public final void computeCosts(DDDMonitorData data) {
        List<DDDMonitorData.RequestData> requestDataList = data.requestData;
        DDDMonitorData.RequestData firstRequestData = BundleLoadUtils.getFirst(requestDataList);
        DDDMonitorData.RequestData lastRequestData = BundleLoadUtils.getLast(requestDataList);

        if (firstRequestData != null && lastRequestData != null) {
            data.requestCost = lastRequestData.requestEnd - firstRequestData.requestEnqueued;
        }

        List<DDDMonitorData.DownloadTaskMonitorData> downloadTaskDataList = data.downloadTaskData;
        DDDMonitorData.DownloadTaskMonitorData firstDownloadTaskData = BundleLoadUtils.getFirst(downloadTaskDataList);
        DDDMonitorData.DownloadTaskMonitorData lastDownloadTaskData = BundleLoadUtils.getLast(downloadTaskDataList);
        if (firstDownloadTaskData != null && lastDownloadTaskData != null) {
            data.downloadTaskCost = lastDownloadTaskData.downloadTaskEnd - firstDownloadTaskData.downloadTaskEnqueued;
        }
    }

    /**
     * Copies task type, downloaded length and bundle size from the newest download entry; with no
     * such entry the record's fields keep their values.
     */
    public final void fillDownloadInfo(DDDMonitorData data) {
        DDDMonitorData.DownloadTaskMonitorData downloadTaskMonitorData = this.findDownloadTask(data);
        if (downloadTaskMonitorData != null) {
            data.downloadType = downloadTaskMonitorData.taskType;
            data.downloadLengthForSuccess = downloadTaskMonitorData.downloadedLength;
            data.bundleSize = downloadTaskMonitorData.bundleSize;
        }
    }

    /**
     * mark request end
     */
    public final void markRequestEnd(BaseLoadRequest request) {
        // Stamps the newest request entry in the load-wide record. The request is only checked for
        // null, so the end goes to whichever entry was appended last.
        if (request == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        DDDMonitorData.RequestData requestData = BundleLoadUtils.getLast(baseMonitorData.requestData);
        if (requestData != null) {
            requestData.requestEnd = currentTimeMillis;
        }
    }

    /**
     * Stamps the request end, tags the newest entry with its source when enabled, then sends one
     * DDDBundleRequest event per name and version with error code "0". The type string becomes
     * is_from_cache: "0" net, "1" cache, "2" preset. reportRequest drops the event if the entry
     * was never started.
     */
    public final void reportRequestSucceed(BaseLoadRequest request, List<ResourceNameVersion> names, String type) {

        markRequestEnd(request);

        DDDMonitorData.RequestData requestData = BundleLoadUtils.getLast(baseMonitorData.requestData);
        if (requestData == null) {
            return;
        }

        if (sourceEnabled) {
            requestData.source = sourceName(type);
        }

        for (ResourceNameVersion nameVersion : names) {
            if (nameVersion == null) {
                return;
            }
            Map<String, String> extraReportParams = null;
            if (LoadConfig.extraReportParamsEnabled) {
                extraReportParams = getExtraReportParams(request);
            }
            reportRequest(request.getStrategy(), request.getBusiness(), nameVersion.getName(), nameVersion.getVersion(), requestData, type, String.valueOf(0), true, "", extraReportParams,
                    request.getSrcUrgency());
        }
    }

    /**
     * Same flow as reportRequestSucceed, but with success false and the exception message as
     * errStr. The error code is the DDLoaderException code, or -1 for any other exception.
     */
    public final void reportRequestFailed(BaseLoadRequest request, List<ResourceNameVersion> names, Exception e, String type) {
        markRequestEnd(request);

        DDDMonitorData.RequestData requestData = BundleLoadUtils.getLast(baseMonitorData.requestData);
        if (requestData == null) {
            return;
        }
        if (sourceEnabled) {
            requestData.source = sourceName(type);
        }
        int errorCode = -1;
        if (e instanceof DDLoaderException) {
            DDLoaderException loaderException = (DDLoaderException) e;
            errorCode = loaderException.getErrorCode();
        }
        String errStr = e.getMessage();
        for (ResourceNameVersion nameVersion : names) {
            if (nameVersion == null) {
                return;
            }
            Map<String, String> extraReportParams = null;
            if (LoadConfig.extraReportParamsEnabled) {
                extraReportParams = getExtraReportParams(request);
            }
            reportRequest(request.getStrategy(), request.getBusiness(), nameVersion.getName(), nameVersion.getVersion(), requestData, type, String.valueOf(errorCode), false, errStr, extraReportParams,
                    request.getSrcUrgency());
        }
    }

    /**
     * Maps the type code to a label: "1" gives "cache", "0" gives "net" and "2" gives "preset"; an
     * empty or unknown code gives an empty string.
     */
    public final String sourceName(String type) {

        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String source = "";

        switch (type) {
            case "1":
                source = "cache";
                break;
            case "0":
                source = "net";
                break;
            case "2":
                source = "preset";
                break;
            default:
                break;
        }
        return source;
    }

    /**
     * validate MD5
     */
    public final void onDownloadMd5Checked(BaseLoadTask task, long costTime, boolean success) {
        // Records the per-download MD5 cost on the newest download entry, if one exists, and
        // reports it with isBundle true, so task type "diff" is sent as check type "3". The report
        // is sent even when no entry was found.
        if (task == null) {
            return;
        }

        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.downloadMD5Cost = costTime;
        }

        String type = mapDownloadType(task.getTaskType(), true);

        reportMd5Check(task.getBusiness(), task.getName(), task.getVersion(), type, costTime, success, task.getExtraReportParams(), task.getSrcUrgency());
    }

    public final void onFinalMd5Checked(BaseLoadTask task, long costTime, boolean success) {
        // Same as onDownloadMd5Checked but fills finalMD5Cost and maps with isBundle false, so
        // "diff" becomes "4"; "full" is "0" in both.
        if (task == null) {
            return;
        }

        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.finalMD5Cost = costTime;
        }

        String type = mapDownloadType(task.getTaskType(), false);

        reportMd5Check(task.getBusiness(), task.getName(), task.getVersion(), type, costTime, success, task.getExtraReportParams(), task.getSrcUrgency());
    }

    /**
     * Builds the DDDBundleMd5Check event with costTime as its value: check type, success as "1" or
     * "0", extra params through ReportSender.logger when the flag is on, and src_urgency when
     * given.
     */
    public final void reportMd5Check(String business, String name, String version, String type, long costTime, boolean success, Map<String, String> extendReportParams, DDLoadParams.SrcUrgency srcUrgency) {
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("md5_check_type", type);
        reportParams.put("success", success ? "1" : "0");

        if (LoadConfig.extraReportParamsEnabled) {
            ReportSender.logger(reportParams, extendReportParams);
        }

        if (srcUrgency != null) {
            reportParams.put("src_urgency", String.valueOf(srcUrgency.getValue()));
        }

        ReportSender.getInstance().report(business, name, version, "DDDBundleMd5Check", costTime, reportParams);
    }

    /**
     * map the download task type to the md5 check type code
     */
    public static String mapDownloadType(String originType, boolean isBundle) {
        // Each task type shares a code with its preload variant. For xzip, diff and br, the bundle
        // check gets the odd code and the final check the next even one, so "preloadBr" gives "5"
        // or "6". Unknown types give "-1", and a null type throws NullPointerException here.
        Objects.requireNonNull(originType);
        switch (originType) {
            case "full":
            case "preloadFull":
                return "0";
            case "xzip":
            case "preloadXzip":
                return isBundle ? "1" : "2";
            case "diff":
            case "preloadDiff":
                return isBundle ? "3" : "4";
            case "br":
            case "preloadBr":
                return isBundle ? "5" : "6";
        }
        return "-1";
    }

    /**
     * download file end
     */
    public final void onDownloadFileEnd(BaseLoadTask task) {
        // Stamps the file end on the newest download entry and copies the task's downloaded
        // length, bundle size and type, which fillDownloadInfo later moves onto the record.
        if (task == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.downloadFileEnd = currentTimeMillis;
            downloadTaskData.downloadedLength = task.getDownloadedLength();
            downloadTaskData.bundleSize = task.getBundleSize();
            downloadTaskData.taskType = task.getTaskType();
        }
    }

    /**
     * Closes the newest download entry with end time, error code, message and type; computeCosts
     * uses this end time for the last entry.
     */
    public final void onDownloadTaskEnd(BaseLoadTask task, int errorCode, String message) {

        if (task == null) {
            return;
        }

        long endTimeMillis = System.currentTimeMillis();
        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.downloadTaskEnd = endTimeMillis;
            downloadTaskData.code = errorCode;
            downloadTaskData.message = message;
            downloadTaskData.taskType = task.getTaskType();
        }

    }

    /**
     * Reports a failed cache request, error code 9, for each given name and version.
     */
    public static void onLocalNotMatched(BaseLoadRequest request, List<ResourceNameVersion> nameVersionList) {
        if (request == null) {
            return;
        }

        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }

        DDLoaderException e = new DDLoaderException((short) 9, "local not matched");

        ((DDLoadMonitorReporter) eventListener).reportRequestFailed(request, nameVersionList, e, "1");
    }

    /**
     * Same failure as onLocalNotMatched, but only names are known, so each entry gets an empty
     * version.
     */
    public static void onNamesNotMatched(BaseLoadRequest request, Set<String> names) {
        if (request == null) {
            return;
        }

        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }

        List<ResourceNameVersion> list = new ArrayList<>();

        for (String name : names) {
            list.add(new ResourceNameVersion(name, ""));
        }

        DDLoaderException e = new DDLoaderException((short) 9, "local not matched");

        ((DDLoadMonitorReporter) eventListener).reportRequestFailed(request, list, e, "1");
    }

    /**
     * Turns the cache flag into the type code, "1" for cache and "0" for net, and forwards to
     * reportRequestFailed.
     */
    public static void onRequestFailed(BaseLoadRequest request, List<ResourceNameVersion> nameVersionList, Exception e, boolean isFromCache) {
        if (request == null) {
            return;
        }

        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }

        String type = isFromCache ? "1" : "0";
        ((DDLoadMonitorReporter) eventListener).reportRequestFailed(request, nameVersionList, e, type);
    }

    /**
     * An empty or missing resource list reports every requested name and version as failed with
     * code 9 and type "2". Otherwise each non-null resource is reported as a successful preset
     * request.
     */
    public static void onPresetResourceChecked(BaseLoadRequest request, List<DDResource> resourceList) {
        if (request == null) {
            return;
        }

        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }

        if (BundleLoadUtils.isEmpty(resourceList)) {
            List<ResourceNameVersion> requestNameVersions = request.getRequestedResourceNameVersion();
            DDLoaderException e = new DDLoaderException((short) 9, "had not preset resource");
            ((DDLoadMonitorReporter) eventListener).reportRequestFailed(request, requestNameVersions, e, "2");
            return;

        }

        List<ResourceNameVersion> nameVersionList = new ArrayList<>();
        for (DDResource resource : resourceList) {
            if (resource == null) {
                continue;
            }
            nameVersionList.add(new ResourceNameVersion(resource.getName(), resource.getVersion()));

        }

        ((DDLoadMonitorReporter) eventListener).reportRequestSucceed(request, nameVersionList, "2");
    }

    /**
     * Appends a new request entry to the load-wide record, creating the list on first use. Later
     * start and end stamps go to the last entry, so an entry must be enqueued before
     * onRequestStart or markRequestEnd can stamp anything.
     */
    public static void onRequestEnqueued(BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        DDDMonitorData.RequestData requestData = new DDDMonitorData.RequestData();
        requestData.requestEnqueued = currentTimeMillis;

        List<DDDMonitorData.RequestData> requestDataList = ((DDLoadMonitorReporter) eventListener).baseMonitorData.requestData;

        if (requestDataList == null) {
            requestDataList = new ArrayList<>();
            ((DDLoadMonitorReporter) eventListener).baseMonitorData.requestData = requestDataList;
        }
        requestDataList.add(requestData);

    }

    /**
     * Stamps the start on the newest request entry, then sends the queue wait as
     * DDDBundleRequestEnqueued for every requested name. For example, enqueued at 1000 and started
     * at 1030 sends 30.
     */
    public static void onRequestStart(BaseLoadRequest request) {

        if (request == null) {
            return;
        }
        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();

        DDDMonitorData.RequestData requestData = BundleLoadUtils.getLast(((DDLoadMonitorReporter) eventListener).baseMonitorData.requestData);

        if (requestData == null) {
            return;
        }

        requestData.requestStart = currentTimeMillis;

        long enqueued = requestData.requestEnqueued;
        // A missing enqueue time skips the report but keeps the start stamp above, so
        // reportRequest can still send the request event.
        if (enqueued <= 0 || currentTimeMillis <= 0) {
            return;
        }

        long cost = currentTimeMillis - enqueued;

        List<ResourceNameVersion> requestedResourceNameVersions = request.getRequestedResourceNameVersion();

        for (ResourceNameVersion nameVersion : requestedResourceNameVersions) {
            if (nameVersion == null) {
                continue;
            }
            Map<String, String> extraReportParams = null;
            if (LoadConfig.extraReportParamsEnabled) {
                extraReportParams = ((DDLoadMonitorReporter) eventListener).getExtraReportParams(request);
            }

            // This is the request params' own map, so src_urgency is written into it and stays
            // there.
            if (extraReportParams != null) {
                extraReportParams.put("src_urgency", String.valueOf(request.getSrcUrgency().getValue()));
            }
            ReportSender.getInstance().report(request.getBusiness(), nameVersion.getName(), nameVersion.getVersion(), "DDDBundleRequestEnqueued", cost, extraReportParams);
        }
    }

    /**
     * Builds one copy of the load-wide record for all locally matched resources and marks its
     * newest request entry as ended now, with source "cache". It attaches the copy to each
     * resource and reports a successful cache request for each. With no copy or no request entry,
     * nothing is attached or reported.
     */
    public static void onLocalMatched(BaseLoadRequest request, List<DDResource> localMatchResources) {
        if (request == null) {
            return;
        }
        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }
        DDLoadMonitorReporter reporter = ((DDLoadMonitorReporter) eventListener);

        long currentTimeMillis = System.currentTimeMillis();
        DDDMonitorData monitorData = reporter.baseMonitorData.copy();
        if (monitorData == null) {
            return;
        }
        DDDMonitorData.RequestData requestData = BundleLoadUtils.getLast(monitorData.requestData);

        if (requestData == null) {
            return;
        }

        if (reporter.sourceEnabled) {
            requestData.source = "cache";
        }
        requestData.requestEnd = currentTimeMillis;

        for (DDResource resource : localMatchResources) {
            if (resource == null) {
                continue;
            }
            resource.setMonitorData(monitorData);
            if (reporter.sourceEnabled) {
                resource.setLoadPhaseData(DDLoadPhaseData.fromMonitorData(monitorData));
            }
            Map<String, String> extraReportParams = null;
            if (LoadConfig.extraReportParamsEnabled) {
                extraReportParams = reporter.getExtraReportParams(request);
            }
            reporter.reportRequest(request.getStrategy(), resource.getBusiness(), resource.getName(),
                    resource.getVersion(), requestData, "1", String.valueOf(0), true, "", extraReportParams, request.getSrcUrgency());
        }

    }

    /**
     * The cache flag gives type "1", otherwise "0", then reportRequestSucceed does the rest.
     */
    public static void onRequestSucceed(BaseLoadRequest request, List<ResourceNameVersion> nameVersionList, boolean isFromCache) {
        if (request == null) {
            return;
        }
        final EventListener2 eventListener = request.getEventListener();
        if (eventListener == null) {
            return;
        }

        String type = isFromCache ? "1" : "0";
        ((DDLoadMonitorReporter) eventListener).reportRequestSucceed(request, nameVersionList, type);
    }

    /**
     * Sends DDDBundleVisitCallback with the total cost as value and the callback execution time as
     * a param. The extra params are copied into a new map before going to ReportSender.logger, and
     * only when the flag is on and the map is not empty.
     */
    public static void reportBundleVisitCallback(DDLoadStrategy strategy, String business, String name, String version, long cost, long callbackExecCost, DDLoadParams params) {
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("mode", strategy.name());
        reportParams.put("callbackExecCost", String.valueOf(callbackExecCost));
        if (params != null) {
            if (LoadConfig.extraReportParamsEnabled && !BundleLoadUtils.isEmptyMap(params.extraReportParams)) {
                ReportSender.logger(reportParams, new HashMap<>(params.extraReportParams));
            }
            DDLoadParams.SrcUrgency srcUrgency = params.srcUrgency;
            if (srcUrgency != null) {
                reportParams.put("src_urgency", String.valueOf(srcUrgency.getValue()));
            }
        }
        ReportSender.getInstance().report(business, name, version, "DDDBundleVisitCallback", cost, reportParams);
    }

    public final void reportRequest(DDLoadStrategy strategy, String business, String name, String version, @NonNull DDDMonitorData.RequestData requestData, String type, String errorCode, boolean success, String errStr, Map<String, String> extendReportParams, DDLoadParams.SrcUrgency srcUrgency) {
        // Nothing is sent unless both start and end were stamped, which needs onRequestStart plus
        // markRequestEnd or onLocalMatched to have run. The value is end minus start, so a start
        // of 2000 and an end of 2120 give 120; an empty errStr is left out.
        if (requestData.requestStart <= 0 || requestData.requestEnd <= 0) {
            return;
        }
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("mode", strategy.name());
        reportParams.put("is_from_cache", type);
        reportParams.put("error_code", errorCode);
        reportParams.put("success", success ? "1" : "0");
        if (!TextUtils.isEmpty(errStr)) {
            reportParams.put("errStr", errStr);
        }

        long cost = requestData.requestEnd - requestData.requestStart;
        if (LoadConfig.extraReportParamsEnabled) {
            ReportSender.logger(reportParams, extendReportParams);
        }

        if (srcUrgency != null) {
            reportParams.put("src_urgency", String.valueOf(srcUrgency.getValue()));
        }

        ReportSender.getInstance().report(business, name, version, "DDDBundleRequest", cost, reportParams);
    }

    /**
     * On the first task for a key, creates the per-resource record from a copy of the load-wide
     * one; then it appends a fresh download entry. Later download hooks for that name and version
     * update only this newest entry, so a retry starts a new entry and computeCosts spans from the
     * first entry to the last.
     */
    public static void onDownloadTaskEnqueued(BaseLoadTask task) {
        if (task == null) {
            return;
        }
        final EventListener2 eventListener = task.getEventListener();
        if (eventListener == null) {
            return;
        }
        DDLoadMonitorReporter reporter = (DDLoadMonitorReporter) eventListener;

        long currentTimeMillis = System.currentTimeMillis();

        String key = reporter.buildKey(task.getName(), task.getVersion());
        DDDMonitorData monitorData = reporter.dataByKey.get(key);

        if (monitorData == null) {
            monitorData = reporter.baseMonitorData.copy();
            if (monitorData == null) {
                return;
            }
            reporter.dataByKey.put(key, monitorData);
        }

        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = new DDDMonitorData.DownloadTaskMonitorData();
        downloadTaskData.downloadTaskEnqueued = currentTimeMillis;

        List<DDDMonitorData.DownloadTaskMonitorData> downloadTaskDataList = monitorData.downloadTaskData;
        if (downloadTaskDataList == null) {
            downloadTaskDataList = new ArrayList<>();
            monitorData.downloadTaskData = downloadTaskDataList;
        }

        downloadTaskDataList.add(downloadTaskData);
    }

    /**
     * download
     */
    public final void onDownloadTaskStart(BaseLoadTask task) {
        if (task == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();

        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = this.findDownloadTask(this.dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.downloadTaskStart = currentTimeMillis;
            long downloadEnqueuedCost = currentTimeMillis - downloadTaskData.downloadTaskEnqueued;
            if (LoadConfig.extraReportParamsEnabled) {
                Map<String, String> extendReportParams = task.getExtraReportParams();
                if (extendReportParams == null) {
                    extendReportParams = new HashMap<>();
                }
                extendReportParams.put("src_urgency", String.valueOf(task.getSrcUrgency().getValue()));
                ReportSender.getInstance().report(task.getBusiness(), task.getName(), task.getVersion(), "DDDBundleDownloadEnqueued", downloadEnqueuedCost, extendReportParams);
            } else {
                ReportSender.getInstance().report(task.getBusiness(), task.getName(), task.getVersion(), "DDDBundleDownloadEnqueued", downloadEnqueuedCost, null);
            }

        }

    }

    /**
     * Stamps the file start on the newest download entry; like the other task hooks, it has no
     * effect without a prior onDownloadTaskEnqueued for the same key.
     */
    public final void onDownloadFileStart(BaseLoadTask task) {
        if (task == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.downloadFileStart = currentTimeMillis;
        }
    }

    /**
     * Together with onPatchEnd, brackets the patch step on the newest download entry.
     */
    public final void onPatchStart(BaseLoadTask task) {
        if (task == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.patchStart = currentTimeMillis;
        }
    }

    public final void onPatchEnd(BaseLoadTask task) {
        if (task == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.patchEnd = currentTimeMillis;
        }
    }

    /**
     * Together with onUnzipEnd, brackets the unzip step on the newest download entry.
     */
    public final void onUnzipStart(BaseLoadTask task) {
        if (task == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.unzipStart = currentTimeMillis;
        }
    }

    public final void onUnzipEnd(BaseLoadTask task) {
        if (task == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String key = buildKey(task.getName(), task.getVersion());
        DDDMonitorData.DownloadTaskMonitorData downloadTaskData = findDownloadTask(dataByKey.get(key));

        if (downloadTaskData != null) {
            downloadTaskData.unzipEnd = currentTimeMillis;
        }
    }

    /**
     * Callers pass dataByKey.get results directly, so a missing key resolves to null here, and
     * every stamping hook then skips its update.
     */
    public final @Nullable DDDMonitorData.DownloadTaskMonitorData findDownloadTask(DDDMonitorData data) {
        if (data == null) {
            return null;
        }
        return BundleLoadUtils.getLast(data.downloadTaskData);
    }

    /**
     * Returns the params' own map rather than a copy, or null when the request or its params are
     * null.
     */
    public final @Nullable Map<String, String> getExtraReportParams(BaseLoadRequest request) {
        if (request == null) {
            return null;
        }

        DDLoadParams params = request.getParams();

        if (params != null) {
            return params.extraReportParams;
        }

        return null;
    }

    /**
     * for productType
     */
    public final String buildKey(String name, String version) {
        // Joins name and version with "-", adding the product type when the flag was on and
        // loadParams gives a non-empty one: "a", "1" and product "p" give "a-1-p", otherwise
        // "a-1". Every dataByKey access goes through this, so writers and readers use the same
        // key.
        String result = name + "-" + version;
        if (!productTypeEnabled || loadParams == null) {
            return result;
        }
        String productType = loadParams.getProductType(name);
        if (!TextUtils.isEmpty(productType)) {
            return name + "-" + version + "-" + productType;
        }
        return result;
    }
}

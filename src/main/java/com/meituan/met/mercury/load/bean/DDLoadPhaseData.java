/*
 * Reduces a DDDMonitorData snapshot to per-phase durations for reporting: total load time, request
 * queue and request time, and for download tasks the queue, download, in-download MD5, processing
 * and final MD5 times. fromMonitorData works out each entry's durations as differences of recorded
 * timestamps, keeps them as details and sums them into phase totals. A phase stays null when its
 * source list is null or empty. The SOURCE_ constants name the values documented for
 * RequestDetails.source, and fromMonitorData copies source without checking it.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.utils.JsonUtils;

import java.util.ArrayList;

/**
 * FileName: DDLoadPhaseData
 * Description: 按阶段划分的上报数据
 */
@Keep
public class DDLoadPhaseData {

    /**
     * load source constants, for {@link RequestPhaseData.RequestDetails#source}
     */
    public final static String SOURCE_NET = "net";
    public final static String SOURCE_PRESET = "preset";
    public final static String SOURCE_CACHE = "cache";

    public long loadTime;
    public RequestPhaseData requestData;
    public DownloadPhaseData downloadTaskData;

    /**
     * 构建阶段化数据
     */
    @Nullable
    public static DDLoadPhaseData fromMonitorData(DDDMonitorData monitorData) {
        // A null snapshot gives null rather than an empty object, hence @Nullable.
        if (monitorData == null) {
            return null;
        }
        DDLoadPhaseData phaseData = new DDLoadPhaseData();
        // For example, loadStart 1000 and loadEnd 1450 give loadTime 450.
        phaseData.loadTime = monitorData.loadEnd - monitorData.loadStart;
        // Built only for a non-empty list; otherwise the requestData field stays null.
        if (monitorData.requestData != null && !monitorData.requestData.isEmpty()) {
            RequestPhaseData requestData = new RequestPhaseData();
            // Shallow copy of the list; the elements are only read here.
            ArrayList<DDDMonitorData.RequestData> inner = new ArrayList<>(monitorData.requestData);
            // Sized to the input because each input entry yields exactly one detail.
            requestData.details = new ArrayList<>(inner.size());
            long tempEnqueuedCost = 0;
            long totalRequestEnqueued = 0;
            long requestCost = 0;
            long totalRequestCost = 0;
            // Entries are read without a null check, so each must be non-null; lists from
            // DDDMonitorData.copy already have their nulls removed.
            for (DDDMonitorData.RequestData inData: inner) {
                RequestPhaseData.RequestDetails details = new RequestPhaseData.RequestDetails();
                // For example, requestEnqueued 100, requestStart 130 and requestEnd 200 give
                // requestTime 70 and requestEnqueuedTime 30.
                requestCost = inData.requestEnd - inData.requestStart;
                tempEnqueuedCost = inData.requestStart - inData.requestEnqueued;
                details.source = inData.source;
                details.requestTime = requestCost;
                details.requestEnqueuedTime = tempEnqueuedCost;

                // Totals are plain sums, so requests of 70 and 50 report requestTime 120 even if
                // they ran at the same time.
                totalRequestCost += details.requestTime;
                totalRequestEnqueued += details.requestEnqueuedTime;
                requestData.details.add(details);
            }
            // Totals are written only after the loop, so they match the sum of the details list.
            requestData.requestTime = totalRequestCost;
            requestData.requestEnqueuedTime = totalRequestEnqueued;
            phaseData.requestData = requestData;
        }

        if (monitorData.downloadTaskData != null && !monitorData.downloadTaskData.isEmpty()) {
            DownloadPhaseData downloadTaskData = new DownloadPhaseData();
            ArrayList<DDDMonitorData.DownloadTaskMonitorData> inner = new ArrayList<>(monitorData.downloadTaskData);
            downloadTaskData.details = new ArrayList<>(inner.size());
            long totalDownloadEnqueuedTime = 0;
            long totalDownloadTime = 0;
            long totalDownloadMD5Check = 0;
            long totalProcessingTime = 0;
            long totalFinalMD5Check = 0;
            for (DDDMonitorData.DownloadTaskMonitorData inData: inner) {
                DownloadPhaseData.DownloadDetails details = new DownloadPhaseData.DownloadDetails();
                // Queue time is downloadTaskStart minus downloadTaskEnqueued; for example, 200 and
                // 260 give 60.
                details.downloadEnqueuedTime = inData.downloadTaskStart - inData.downloadTaskEnqueued;
                details.downloadTime = inData.downloadFileEnd - inData.downloadFileStart;
                // MD5 costs are already durations, so they are copied as they are rather than
                // derived from timestamps.
                details.downloadMD5Check = inData.downloadMD5Cost;
                details.originMD5Check = inData.finalMD5Cost;
                details.downloadType = inData.taskType;
                // Sizes keep their -1 default when never set; they are reported per task but not
                // summed.
                details.downloadSize = inData.downloadedLength;
                details.bundleSize = inData.bundleSize;
                // A null taskType becomes the empty string because a switch on a null String
                // throws NullPointerException; it then falls to the default case.
                switch (inData.taskType == null ? "" : inData.taskType) {
                    case "br":
                    case "xzip":
                    case "preloadBr":
                    case "preloadXzip":
                        // For example, an xzip task with unzipStart 500 and unzipEnd 650 gives
                        // processingTime 150.
                        details.processingTime = inData.unzipEnd - inData.unzipStart;
                        break;
                    case "diff":
                    case "preloadDiff":
                        // Diff tasks count patch-merge time instead of unzip time, as the
                        // DownloadPhaseData note says.
                        details.processingTime = inData.patchEnd - inData.patchStart;
                        break;
                    default:
                        // Any other type, including an empty one, adds 0 to the processing total.
                        details.processingTime = 0;
                        break;
                }
                // Each total sums one duration over all tasks, so processingTime can mix unzip and
                // patch times from different tasks.
                totalDownloadEnqueuedTime += details.downloadEnqueuedTime;
                totalDownloadTime += details.downloadTime;
                totalDownloadMD5Check += details.downloadMD5Check;
                totalProcessingTime += details.processingTime;
                totalFinalMD5Check += details.originMD5Check;
                downloadTaskData.details.add(details);
            }
            downloadTaskData.downloadEnqueuedTime = totalDownloadEnqueuedTime;
            downloadTaskData.downloadTime = totalDownloadTime;
            downloadTaskData.downloadMD5Check = totalDownloadMD5Check;
            downloadTaskData.processingTime = totalProcessingTime;
            downloadTaskData.originMD5Check = totalFinalMD5Check;
            phaseData.downloadTaskData = downloadTaskData;
        }

        // loadTime is always set; either phase may be null.
        return phaseData;
    }

    /**
     * As in DDDMonitorData.toJson, a conversion error comes back as the exception's text.
     */
    public String toJson() {
        try {
            return JsonUtils.toJson(this);
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public String toString() {
        return "DDLoadPhaseData{" +
                "loadTime=" + loadTime +
                ", requestData=" + requestData +
                ", downloadTaskData=" + downloadTaskData +
                '}';
    }

    /**
     * RequestData
     */
    public final static class RequestPhaseData {
        public long requestEnqueuedTime;
        public long requestTime;
        /**
         * Raw list that holds RequestDetails objects, one per input request, in input order.
         */
        public ArrayList details;

        @Override
        public final String toString() {
            return "RequestData{" +
                    "requestEnqueuedTime=" + requestEnqueuedTime +
                    ", requestTime=" + requestTime +
                    ", details=" + details +
                    '}';
        }

        /**
         * Details
         */
        public final static class RequestDetails {

            /**
             * {@link DDLoadPhaseData#SOURCE_NET}
             * {@link DDLoadPhaseData#SOURCE_PRESET}
             * {@link DDLoadPhaseData#SOURCE_CACHE}
             */
            public String source;
            public long requestEnqueuedTime;
            public long requestTime;

            @Override
            public final String toString() {
                return "Details{" +
                        "source='" + source + '\'' +
                        ", requestEnqueuedTime=" + requestEnqueuedTime +
                        ", requestTime=" + requestTime +
                        '}';
            }
        }
    }

    /**
     * DownloadTaskData
     * <p>
     * 说明：{@link #processingTime} 对于 patch 类型的任务，其代表 合成补丁包的耗时
     */
    public final static class DownloadPhaseData {
        /**
         * Totals over details; downloadSize and bundleSize have no total.
         */
        public long downloadEnqueuedTime;
        public long downloadTime;
        public long downloadMD5Check;
        public long processingTime;
        public long originMD5Check;
        /**
         * Raw list that holds DownloadDetails objects, one per input task, in input order.
         */
        public ArrayList details;

        @Override
        public final String toString() {
            return "DownloadTaskData{" +
                    "downloadEnqueuedTime=" + downloadEnqueuedTime +
                    ", downloadTime=" + downloadTime +
                    ", downloadMD5Check=" + downloadMD5Check +
                    ", processingTime=" + processingTime +
                    ", originMD5Check=" + originMD5Check +
                    ", details=" + details +
                    '}';
        }

        /**
         * DownloadDetails
         */
        public final static class DownloadDetails {
            public String downloadType;
            public long downloadEnqueuedTime;
            public long downloadTime;
            public long downloadMD5Check;
            public long processingTime;
            public long originMD5Check;
            /**
             * Copied from downloadedLength; -1 means the length was never set.
             */
            public long downloadSize;
            public long bundleSize;

            @Override
            public final String toString() {
                return "Details{" +
                        "downloadType='" + downloadType + '\'' +
                        ", downloadEnqueuedTime=" + downloadEnqueuedTime +
                        ", downloadTime=" + downloadTime +
                        ", downloadMD5Check=" + downloadMD5Check +
                        ", processingTime=" + processingTime +
                        ", originMD5Check=" + originMD5Check +
                        ", downloadSize=" + downloadSize +
                        ", bundleSize=" + bundleSize +
                        '}';
            }
        }
    }
}

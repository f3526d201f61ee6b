/*
 * Collects monitoring data for one load: start and end times, strategy, a failure code and source,
 * and lists of per-request and per-download-task timings. Callers fill the public fields, record a
 * failure through setFailReason, and serialize with toJson. copy gives a snapshot whose two lists
 * are rebuilt from cloned elements, so later changes to the original's lists or their entries do
 * not reach the copy. DDLoadPhaseData.fromMonitorData turns such a snapshot into per-phase
 * durations.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: DDDMonitorData
 * Description: 下载上报监控信息
 */
@Keep
public class DDDMonitorData implements Cloneable {

    /**
     * 失败信息，code + source
     */
    public int code;
    /**
     * Set together with code by setFailReason.
     */
    public String source;
    /**
     * fromMonitorData reports loadEnd minus loadStart as loadTime, so both must use the same
     * clock; a field that was never set stays 0 and distorts the difference.
     */
    public long loadStart;
    public long loadEnd;
    public DDLoadStrategy loadStrategy;
    /**
     * 下载方式
     */
    public String downloadType;
    /**
     * 文件下载成功时的实际长度
     */
    public long downloadLengthForSuccess = -1;
    /**
     * 模块大小
     */
    public long bundleSize = -1;
    /**
     * 请求数据
     */
    public List<RequestData> requestData;
    /**
     * fromMonitorData does not read this; it sums per-request durations from requestData instead.
     */
    public long requestCost;
    public String curResumedActivityName;
    public String curUriForActivity;
    /**
     * 下载任务数据
     */
    public List<DownloadTaskMonitorData> downloadTaskData;
    /**
     * Like requestCost, this only reaches toJson and toString; phase totals come from
     * downloadTaskData.
     */
    public long downloadTaskCost;

    /**
     * Overwrites any earlier pair, so only the last failure that was set is kept.
     */
    public void setFailReason(int code, String source) {
        this.code = code;
        this.source = source;
    }

    /**
     * Exceptions from JSON conversion are caught and their text is returned in place of JSON, so
     * the call does not throw, but the result may not be valid JSON.
     */
    public String toJson() {
        try {
            return JsonUtils.toJson(this);
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public DDDMonitorData clone() throws CloneNotSupportedException {
        // super.clone copies fields one level deep, so without the rebuilds below the copy and the
        // original would share both lists.
        DDDMonitorData c = (DDDMonitorData) super.clone();
        if (requestData != null) {
            // Null entries are dropped, so [a, null, b] becomes [clone of a, clone of b] and the
            // copy's list can be shorter than the original's.
            ArrayList<RequestData> temp = new ArrayList<>(requestData.size());
            for (RequestData r : requestData) {
                if (r != null) {
                    temp.add(r.clone());
                }
            }
            c.requestData = temp;
        }
        if (downloadTaskData != null) {
            // Same rebuild as for requestData; a null list stays null in the copy because
            // super.clone copied the null reference.
            ArrayList<DownloadTaskMonitorData> temp = new ArrayList<>(downloadTaskData.size());
            for (DownloadTaskMonitorData r : downloadTaskData) {
                if (r != null) {
                    temp.add(r.clone());
                }
            }
            c.downloadTaskData = temp;
        }
        return c;
    }

    /**
     * CloneNotSupportedException is swallowed and null returned in that case, so callers must
     * check the result.
     */
    @Nullable
    public DDDMonitorData copy() {
        DDDMonitorData copied = null;
        try {
            copied = this.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return copied;
    }

    /**
     * One request's timestamps: fromMonitorData takes requestStart minus requestEnqueued as queue
     * time and requestEnd minus requestStart as request time.
     */
    @Keep
    public static class RequestData implements Cloneable {

        public String source;
        public long requestEnqueued;
        /**
         * 与 requestEnqueued 之差为请求排队耗时
         */
        public long requestStart;
        public long requestEnd;

        @Override
        public RequestData clone() throws CloneNotSupportedException {
            // A shallow copy is enough because every field is a primitive or an immutable String.
            return (RequestData) super.clone();
        }

        /**
         * Omits source, so two requests that differ only in source print alike.
         */
        @Override
        public String toString() {
            return "RequestData{" +
                    "requestEnqueued=" + requestEnqueued +
                    ", requestStart=" + requestStart +
                    ", requestEnd=" + requestEnd +
                    '}';
        }
    }

    /**
     * Timestamps, costs, sizes and failure details of one download task, with one entry per task
     * in downloadTaskData.
     */
    @Keep
    public static class DownloadTaskMonitorData implements Cloneable {

        /**
         * fromMonitorData chooses the processing-time pair from this value: unzip times for br,
         * xzip, preloadBr and preloadXzip, patch times for diff and preloadDiff, and none
         * otherwise.
         */
        public String taskType;

        /**
         * 下载任务入队的时间戳
         */
        public long downloadTaskEnqueued;

        /**
         * 下载任务开始运行的时间戳
         */
        public long downloadTaskStart;

        /**
         * downloadFileEnd minus downloadFileStart becomes downloadTime in the phase data.
         */
        public long downloadFileStart;
        public long downloadFileEnd;

        /**
         * 补丁合成过程的起止时间
         */
        public long patchStart;
        public long patchEnd;

        /**
         * 解压过程的起止时间
         */
        public long unzipStart;
        public long unzipEnd;

        public long downloadTaskEnd;
        /**
         * 完整md5校验的耗时
         */
        public long finalMD5Cost;

        /**
         * 下载过程中的md5校验耗时
         */
        public long downloadMD5Cost;

        /**
         * 文件下载成功时的实际长度
         */
        public long downloadedLength = -1;

        /**
         * 模块的最终大小
         */
        public long bundleSize = -1;

        /**
         * 失败信息，code + message
         */
        public int code;
        public String message;

        @Override
        public DownloadTaskMonitorData clone() throws CloneNotSupportedException {
            // A shallow copy is enough because all fields are primitives or Strings.
            return (DownloadTaskMonitorData) super.clone();
        }

        @Override
        public String toString() {
            return "DownloadTaskMonitorData{" +
                    "taskType=" + taskType +
                    ", downloadTaskEnqueued=" + downloadTaskEnqueued +
                    ", downloadTaskStart=" + downloadTaskStart +
                    ", downloadFileStart=" + downloadFileStart +
                    ", downloadFileEnd=" + downloadFileEnd +
                    ", patchStart=" + patchStart +
                    ", patchEnd=" + patchEnd +
                    ", unzipStart=" + unzipStart +
                    ", unzipEnd=" + unzipEnd +
                    ", downloadTaskEnd=" + downloadTaskEnd +
                    ", finalMD5Cost=" + finalMD5Cost +
                    ", downloadMD5Cost=" + downloadMD5Cost +
                    ", downloadedLength=" + downloadedLength +
                    ", bundleSize=" + bundleSize +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DDDMonitorData{" +
                "loadStart=" + loadStart +
                ", loadStrategy=" + loadStrategy +
                ", downloadType='" + downloadType + '\'' +
                ", downloadLengthForSuccess=" + downloadLengthForSuccess +
                ", bundleSize=" + bundleSize +
                ", requestData=" + requestData +
                ", requestCost=" + requestCost +
                ", source='" + source + '\'' +
                ", curActName=" + curResumedActivityName +
                ", curUri=" + curUriForActivity +
                ", downloadTaskData=" + downloadTaskData +
                ", downloadTaskCost=" + downloadTaskCost +
                ", code=" + code +
                ", loadEnd=" + loadEnd +
                '}';
    }
}

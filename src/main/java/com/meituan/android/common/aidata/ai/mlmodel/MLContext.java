/*
 * Holds the mutable state of one model inference run: the bundle model, predictor, features, input
 * and output data, timestamps, debug logs and lists of resource records and exceptions. Call
 * setModel first, because most getters derive their answers from the model and fall back to null,
 * an empty string or -999 when it is absent. During the run, callers append resource records and
 * exceptions. computeResourceTime later pairs the resource records into a summed usage time and,
 * when the passed duration exceeds 500, reports per-resource times to AiMonitor.
 */
package com.meituan.android.common.aidata.ai.mlmodel;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.Predictor;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.FeatureConfig;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.PredictorBean;
import com.meituan.android.common.aidata.ai.mlmodel.preprocess.PreprocessItem;
import com.meituan.android.common.aidata.async.AsyncArrayList;
import com.meituan.android.common.aidata.feature.Feature;
import com.meituan.android.common.aidata.feature.FeatureSet;
import com.meituan.android.common.aidata.jsengine.instance.JsEngineStatus;
import com.meituan.android.common.aidata.jsengine.instance.JsInstance;
import com.meituan.android.common.aidata.jsengine.instance.JsInstanceManager;
import com.meituan.android.common.aidata.monitor.AiMonitor;
import com.meituan.android.common.aidata.resources.bean.ResourceStatus;
import com.meituan.android.common.aidata.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模型推理上下文.
 **/
public final class MLContext {
    public Object inputData;
    public Object outputData;
    public Predictor predictor;
    public Feature feature;
    public BundleModel model;
    public MLPredictDurationDetails predictDurations;
    public long startTime;
    public long endTime;
    public String version = "";
    public CopyOnWriteArrayList threadLogs;
    public String tag;
    public String predictorId;
    public String modelCode;
    public FeatureSet featureSet;
    public Map<String, JSONArray> featureValues;
    public JSONObject extraInfo;
    public JSONObject extraData;

    /**
     * Filled by addResourceRecord; computeResourceTime reads these records and rewrites their
     * begin flags in place.
     */
    public final AsyncArrayList timeline = new AsyncArrayList<>();
    /**
     * Filled by addExceptions and rendered into text by getErrorContent.
     */
    public final AsyncArrayList exceptions = new AsyncArrayList<>();
    /**
     * Stays the literal string "null" until setModel finds feature info on the model.
     */
    public String featureKey = "null";

    public boolean released = false;

    public boolean hasError = false;

    public long duration = 0;

    public int retryCount = 0;

    /**
     * Sums the time between each begin record and the following end record of the same resource.
     */
    public final int computeResourceTime(long duration) {
        ArrayList timeline = this.timeline;
        if (timeline == null || timeline.isEmpty()) {
            return 0;
        }
        // Keyed by resource name; put overwrites, so only the last begin/end span per name is
        // reported.
        HashMap<String, Long> resourceUsageWithName = new HashMap<>();
        HashMap<String, ResourceStatus> lastResourceStatusMap = new HashMap<>();
        // First pass: when a record follows a same-name record whose begin flag is false, the
        // earlier record is re-marked as begin and the current one as end, mutating the shared
        // records.
        for (ResourceStatus status : (AsyncArrayList<ResourceStatus>) this.timeline) {
            if (status == null) {
                continue;
            }
            ResourceStatus lastStatus = lastResourceStatusMap.get(status.name);
            if (lastStatus == null || lastStatus.begin) {
            } else {
                lastStatus.begin = true;
                status.begin = false;
            }
            lastResourceStatusMap.put(status.name, status);
        }
        ResourceStatus lastResourceStatus = null;
        int resourceUsageTime = 0;
        // Second pass: a pending begin record waits for the next end record of the same name, and
        // the timestamp difference is added to the total.
        for (ResourceStatus status : (AsyncArrayList<ResourceStatus>) this.timeline) {
            if (status == null) {
                continue;
            }
            if (lastResourceStatus != null && lastResourceStatus.begin) {

                // A begin record or another name's record leaves the pending begin in place,
                // because continue skips the assignment below. Example: A begins at 100, B begins
                // at 120 and A ends at 150, which adds 50; a later B end is not counted, because
                // A's end record has replaced the pending begin.
                if (status.begin || !TextUtils.equals(status.name, lastResourceStatus.name)) {
                    continue;
                }
                long currentTime = status.timestamp - lastResourceStatus.timestamp;
                // The compound assignment narrows each long difference into the int total.
                resourceUsageTime += currentTime;
                if (duration > 500) {
                    resourceUsageWithName.put(status.name, currentTime);
                }
            }
            lastResourceStatus = status;
        }
        if (duration > 500) {
            AiMonitor.Holder.INSTANCE.reportResourceDurations(resourceUsageWithName);
        }
        return resourceUsageTime;
    }

    /**
     * Returns null when there is no model or the model has no feature config.
     */
    @Nullable
    public final List<PreprocessItem> getPreprocessList() {
        if (model != null) {
            FeatureConfig featureConfig = this.model.getFeatureConfig();
            if (featureConfig != null) {
                return featureConfig.preprocessList;
            }
        }
        return null;
    }

    public final Collection<PredictorBean> getPredictorBeans() {
        if (model != null) {
            return this.model.getPredictorBeans();
        }
        return null;
    }

    /**
     * 获取模型id
     */
    public final String getPredictorId() {
        // The id is cached after the first successful lookup. "-999" is returned without caching,
        // so a later call can still resolve it once a model is set.
        if (this.predictorId != null) {
            return this.predictorId;
        }
        if (this.model == null || this.model.getPredictorInfo() == null) {
            return "-999";
        }
        this.predictorId = this.model.getPredictorInfo().getId();
        return this.predictorId;
    }

    public final String getModelVersion() {
        return model != null ? this.model.getVersion() : null;
    }

    public final JsInstance getJsEngine() {
        return this.model != null ? this.model.getJsInstance() : null;
    }

    public final boolean isJsEngineReady() {
        // Readiness comes from the shared JsInstanceManager status, not from the model's own
        // JsInstance, and a model must still be set.
        JsEngineStatus status = JsInstanceManager.getInstance().getEngineStatus();
        return this.model != null && status != null && status.isReady();
    }


    /**
     * Mutates the passed object by stamping the thread name and time on it; if a put fails, the
     * error is printed and the object is still appended.
     */
    public final void addDebugInfo(JSONObject info) {
        if (this.threadLogs == null) {
            this.threadLogs = new CopyOnWriteArrayList();
        }
        try {
            info.put("threadName", Thread.currentThread().getName());
            // Stored as a string of elapsedRealtime milliseconds.
            info.put("currentTime", "" + SystemClock.elapsedRealtime());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        this.threadLogs.add(info);
    }

    /**
     * Stores the absolute elapsedRealtime under the node name rather than a span; calling again
     * with the same name overwrites the earlier value.
     */
    public final void recordDuration(@MLPredictDurationDetails.PredictDetailsType String detailNodeName) {
        if (this.predictDurations == null) {
            this.predictDurations = new MLPredictDurationDetails();
        }
        if (this.predictDurations.durations != null) {
            this.predictDurations.durations.put(detailNodeName, SystemClock.elapsedRealtime());
        }
    }


    /**
     * Setting null keeps the modelCode and featureKey from a previous model, and each one is
     * updated only when the matching info exists.
     */
    public final void setModel(BundleModel model) {
        this.model = model;

        if (this.model == null) {
            return;
        }
        if (this.model.getModelInfo() != null) {
            this.modelCode = this.model.getModelInfo().code;
        }
        if (this.model.getFeatureInfo() == null) {
            return;
        }
        this.featureKey = this.model.getFeatureInfo().getFeatureKey();
    }


    public final void addResourceRecord(ResourceStatus status) {
        this.timeline.add(status);
    }

    public final void addExceptions(List<Exception> exceptions) {
        this.exceptions.addAll(exceptions);
    }

    public final String getModelName() {
        return this.model == null ? "" : this.model.getName();
    }

    public final String getErrorContent() {
        return AppUtil.getErrorContent(this.exceptions);
    }

    public final int getModelStatus() {
        // -999 marks a missing model, matching the "-999" sentinel in getPredictorId.
        return model == null ? -999 : model.status;
    }

    public final String getFeatureKey() {
        return featureKey;
    }

    public final boolean hasModelData() {
        return this.model != null && !TextUtils.isEmpty(this.model.getModelData());
    }

    public static final class MLPredictDurationDetails {
        /**
         * Maps node names to the timestamps written by recordDuration.
         */
        public HashMap durations = new HashMap<String, Long>();

        public @interface PredictDetailsType {
        }
    }

}

/*
 * Thin wrappers that send page-view, model-view and model-click events to the statistics "group"
 * channel, keyed by a page id derived from the host object. Each method returns without recording
 * anything while Statistics is not initialized, so events sent before initialization are dropped,
 * not queued.
 */
package com.meituan.passport.utils;

import androidx.annotation.RestrictTo;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StatisticsWriter {
    @SuppressWarnings("unused")
    public static void writeModelClick2(Object host, String modelName, String modelType) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageId = AppUtil.generatePageInfoKey(host);
        Statistics.getChannel("group")
                .writeModelClick(pageId, modelName, null, modelType);
    }

    public static void writeModelClickWithParams(Object host, String modelName, String modelType, Map<String, Object> customValue) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageId = AppUtil.generatePageInfoKey(host);
        Statistics.getChannel("group")
                .writeModelClick(pageId, modelName, customValue, modelType);
    }

    /**
     * Stops automatic page views for the page id derived from host.
     */
    public static void disableAutoPageView(Object host) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageId = AppUtil.generatePageInfoKey(host);
        Statistics.disableAutoPV(pageId);
    }

    /**
     * Records a page view of pageType with optional custom values under the host's page id.
     */
    public static void writePageView2(Object host, String pageType, Map<String, Object> customValue) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageId = AppUtil.generatePageInfoKey(host);
        Statistics.getChannel("group")
                .writePageView(pageId, pageType, customValue);
    }

    /**
     * The model-view counterpart of writeModelClick2, sent with no custom values.
     */
    public static void writeModelView2(Object host, String modelName, String modelType) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageId = AppUtil.generatePageInfoKey(host);
        Statistics.getChannel("group")
                .writeModelView(pageId, modelName, null, modelType);
    }

    /**
     * Records a model view with custom values attached, under the host's page id.
     */
    public static void writeModelViewWithParams(Object host, String modelName, String modelType, Map<String, Object> customValue) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageId = AppUtil.generatePageInfoKey(host);
        Statistics.getChannel("group")
                .writeModelView(pageId, modelName, customValue, modelType);
    }
}

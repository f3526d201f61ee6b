package com.sankuai.meituan.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Reporting and task-submission entry points. MscReporter calls them only through a dynamic proxy.
 */
public interface MetricsReporter {

    /**
     * 上报widget统计信息
     *
     * @param metric 统计指标
     */
    void reportWidgetEvent(@NonNull String metric, @Nullable Map<String, Object> attrs);

    /**
     * @param metric   统计指标
     * @param category 上报数据分类
     * @param type     此数据的所属类型
     * @param data     上报的内容，String
     * @param annex    attach字段
     */
    void reportBizEvent(String metric, String category, String type, String data, Map<String, String> annex);

    /**
     * MscReporter always passes "MSC" as the category.
     */
    void reportEvent(String category, String eventType, Map<String, String> params);

    /**
     * @param type   数据类型
     * @param params 数据内容
     */
    void reportMetric(@NonNull String type, Map<String, String> params);

    /**
     * 提交一个预加载任务
     *
     * @param task     预加载任务
     * @param callback 可为null
     */
    void submitTask(@NonNull PreloadTaskV2 task, @Nullable PreloadTaskCallback callback);

    /**
     * The boolean label receives MscReporter's state flag, and action receives its data string.
     */
    void reportTaskEvent(String category, String name, String action, boolean label, Map<String, String> params);

    /**
     * 上报页面使用统计
     *
     * @param pageName 页面名称
     * @param metrics  页面指标
     */
    void reportPageEvent(@NonNull String pageName, Map<String, String> metrics);
}

/*
 * Base for metric reporters: buildEntry, once and record create builders carrying the shared
 * common tags, and sending goes through sendEntry or the batch methods to the subclass's
 * realSendEntry and realSendBatchEntry. Builders not flagged real-time pass sendEntry only the
 * first time their name is seen, tracked in sentUnrepeatableMetrics. Mark points store millisecond
 * timestamps per tag for later lookup.
 */
package com.meituan.msc.common.report;

import com.meituan.msc.common.utils.MPConcurrentHashMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseReporter {
    private final Map<String, Long> markPointMap = new MPConcurrentHashMap<>();
    private final Map<String, Object> commonTags = new MPConcurrentHashMap<>();
    /**
     * Names of non-real-time entries already sent; nothing in this class removes them, so the set
     * grows for the reporter's lifetime.
     */
    private final Set<String> sentUnrepeatableMetrics = Collections.synchronizedSet(new HashSet<>());

    /**
     * 延迟一段时间后发送一个批次中的打点
     *
     * @param schemaBuilderList 待发送的打点构建器列表
     */
    public void sendBatchDelay(List<ReportBuilder> schemaBuilderList) {
        if (schemaBuilderList != null && !schemaBuilderList.isEmpty()) {
            realSendBatchEntry(schemaBuilderList, false);
        }
    }

    /**
     * 指定是否实时发送一个打点
     *
     * @param realTime 是否实时发送
     */
    public void sendEntry(ReportBuilder schemaBuilder, boolean realTime) {
        // A real-time builder is always sent; otherwise add returns false for a name already
        // present, so a second entry from once("x") is dropped. The realTime argument only reaches
        // the subclass and plays no part in this check.
        if (schemaBuilder.isRealTime() || sentUnrepeatableMetrics.add(schemaBuilder.getName())) {
            realSendEntry(schemaBuilder, realTime);
        }
    }

    /**
     * 创建 metrics 打点构建器
     *
     * @param name     metrics 名称
     * @param realTime 是否实时发送
     * @return metrics 打点构建器
     */
    public ReportBuilder buildEntry(String name, boolean realTime) {
        ReportBuilder metrics = new ReportBuilder(this, realTime, name);
        metrics.addCommonTags(commonTags);
        return metrics;
    }

    /**
     * 由子类实现，发送单个打点
     *
     * @param schemaBuilder 打点构建器
     * @param realTime      是否实时发送
     */
    public abstract void realSendEntry(ReportBuilder schemaBuilder, boolean realTime);

    /**
     * 由子类实现，发送一个批次中的打点
     *
     * @param schemaBuilderList 待发送的打点构建器列表
     * @param realTime          是否实时发送
     */
    public abstract void realSendBatchEntry(List<ReportBuilder> schemaBuilderList, boolean realTime);


    public BaseReporter commonTag(String key, Object value) {
        if (key != null) {
            commonTags.put(key, value);
        }
        return this;
    }

    public BaseReporter commonTags(Map<String, Object> tagMap) {
        this.commonTags.putAll(tagMap);
        return this;
    }

    public Map<String, Object> getCommonTags() {
        return Collections.unmodifiableMap(commonTags);
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public Map<String, Long> getMarkPointMap() {
        return Collections.unmodifiableMap(markPointMap);
    }

    public Long getMarkPointTime(String tag) {
        return markPointMap.get(tag);
    }

    public void markDurationStart(String tag) {
        markPoint(tag);
    }

    public void markPoint(String tag) {
        // Overwrites any earlier time stored for the same tag.
        markPointMap.put(tag, getCurrentTime());
    }


    /**
     * 记录一条不重复发送的打点信息。
     *
     * @param name 打点名称
     * @return 打点构建器
     */
    public ReportBuilder once(String name) {
        return buildEntry(name, false);
    }

    /**
     * 记录一条可重复发送的打点信息。
     *
     * @param name 打点名称
     * @return 打点构建器
     */
    public ReportBuilder record(String name) {
        return buildEntry(name, true);
    }

    /**
     * Unlike sendBatchDelay, passes the list on without a null or empty check.
     */
    public void sendBatchRealTime(List<ReportBuilder> schemaBuilderList) {
        realSendBatchEntry(schemaBuilderList, true);
    }
}

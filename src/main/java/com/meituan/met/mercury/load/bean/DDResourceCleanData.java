/*
 * Holds one resource clean record: resource name and version, a deletion timestamp and a clean
 * strategy code, all read and written through getters and setters. The setters store values as
 * given, with no validation.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/**
 * FileName: DDResourceCleanData
 * Description: 资源清理数据
 */
@Keep
public class DDResourceCleanData {

    // 清理策略
    private int cleanStrategy;

    // 删除时间戳
    private long delTimestamp;

    private String resourceName;

    private String resourceVersion;

    /**
     * Returns 0 until set, since the field has no initializer.
     */
    public int getCleanStrategy() {
        return cleanStrategy;
    }

    /**
     * Returns 0 until set, since the field has no initializer.
     */
    public long getDelTimestamp() {
        return delTimestamp;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public void setCleanStrategy(int cleanStrategy) {
        this.cleanStrategy = cleanStrategy;
    }

    public void setDelTimestamp(long delTimestamp) {
        this.delTimestamp = delTimestamp;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Null is stored as given; toString then prints it in quotes as 'null'.
     */
    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    @Override
    public String toString() {
        return "DDResourceCleanData{" +
                "resourceName='" + resourceName + '\'' +
                ", resourceVersion='" + resourceVersion + '\'' +
                ", delTimestamp=" + delTimestamp +
                ", cleanStrategy=" + cleanStrategy +
                '}';
    }
}

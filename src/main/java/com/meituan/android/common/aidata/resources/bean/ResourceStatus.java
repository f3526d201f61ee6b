package com.meituan.android.common.aidata.resources.bean;

/** One use of a resource in a prediction's timeline: when it began or ended. */
public class ResourceStatus {
    public String name;
    public boolean begin;
    public long timestamp;

    public ResourceStatus(String name, boolean begin, long timestamp) {
        this.name = name;
        this.begin = begin;
        this.timestamp = timestamp;
    }
}

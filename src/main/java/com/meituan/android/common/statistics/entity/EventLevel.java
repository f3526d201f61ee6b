package com.meituan.android.common.statistics.entity;

/** How soon an event must be sent. */
public enum EventLevel {
    URGENT
}

package com.meituan.msi.bean;

/**
 * Kind of an event: one for the whole container, or one for a view.
 */
public enum EventType {
    COMMON_EVENT,
    VIEW_EVENT
}

package com.dianping.shield.component.shielder.monitor;

/**
 * 自定义事件类型
 */
public enum ShieldMonitorEvent {
    // 视图大小变化
    ON_VIEW_CHANGE,
    // 触摸事件
    ON_MOTION_EVENT,
    // 滑动变化
    ON_SCROLL
}

package com.meituan.retail.android.launchtask.main.ui;

/**
 * Horn 监控的空实现
 */
public final class EmptyHornMonitor implements com.meituan.android.common.horn.extra.monitor.HornMonitor {
}

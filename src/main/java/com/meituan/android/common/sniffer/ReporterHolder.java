/*
 * Holds the process-wide reporter: a volatile no-op default until Sniffer.init installs the real
 * one.
 */
package com.meituan.android.common.sniffer;

public final class ReporterHolder {

    /**
     * 默认的Reporter，初始化后被替换
     */
    public static volatile SnifferReporter reporter = new NoOpReporter();
}

package com.meituan.msc.common.report;

/**
 * 打点数据来源。
 */
public interface ReportSource {
}

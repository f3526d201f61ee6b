package com.meituan.msc.modules.metrics;

/** Something whose performance events are collected (a page's renderer). */
public interface MetricsSource {
}

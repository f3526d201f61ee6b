package com.sankuai.meituan.feedbackblock.pagemonitor;

/** Page monitor marker. */
public interface PageMonitorMarker {
}

package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

/** A first-screen paint the page reports: the page, when it painted, and tags to report with it. */
@MsiSupport
public class FspRecordParam {
    public String pageName;
    public long timestamp;
    public Map<String, Object> tags;
}

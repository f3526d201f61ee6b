package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

/** Tags the page adds to its first-frame-paint report. */
@MsiSupport
public class FfpAddCustomTagsParam {
    public String pageName;
    public Map<String, Object> tags;
}

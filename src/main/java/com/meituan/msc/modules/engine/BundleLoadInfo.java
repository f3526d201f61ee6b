package com.meituan.msc.modules.engine;

/** What one combined run of bundle files loaded; the evaluator fills it as it goes. */
public class BundleLoadInfo {
}

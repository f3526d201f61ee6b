package com.meituan.msi.bean;

/**
 * Whether and how an API's calls are written to the local log (ApiMethodInfo.loganRule).
 */
public final class LoganRule {
    public boolean enabled;
}

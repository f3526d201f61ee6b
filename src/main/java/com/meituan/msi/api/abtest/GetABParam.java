package com.meituan.msi.api.abtest;

import com.meituan.msi.annotations.MsiSupport;

/** The experiment key asked for, and the A/B platform (only "arena", the default, is served). */
@MsiSupport
public class GetABParam {
    public String key;
    public String platform;
}

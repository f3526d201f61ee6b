package com.meituan.retail.c.android.mrn.mrn;

/** What a mall MRN page registers for its bundle while it is open: its business, entry and component. */
public class MallMrnBundleConfig {
    public final String biz;
    public final String entry;
    public final String component;

    public MallMrnBundleConfig(String biz, String entry, String component) {
        this.biz = biz;
        this.entry = entry;
        this.component = component;
    }
}

package com.sankuai.meituan.mtlive.core;

import android.content.Context;

/**
 * Stand-in for the live SDK's engine base (the live-streaming engine is not rebuilt here): it keeps
 * the context and the licence holder it is given.
 */
public abstract class BaseEngine {
    protected Context context;
    protected LicenseHolder licenseHolder;

    public void init(Context context, LicenseHolder licenseHolder) {
        this.context = context;
        this.licenseHolder = licenseHolder;
    }

    public void onStart() {
    }

    public abstract String[] getLibNames();
}

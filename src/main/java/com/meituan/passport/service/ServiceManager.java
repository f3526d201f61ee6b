package com.meituan.passport.service;

import android.content.Context;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;

/**
 * The passport's network services by type, as the older screens ask for them; each is created by
 * the passport's service factory.
 */
public final class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();
    private volatile Context context;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(NetWorkServiceType type) {
        return (T) ((NeoCommonUtils) androidx.core.math.CommonUtils.getPassportInstance()).createPassportService(type);
    }
}

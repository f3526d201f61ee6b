package com.meituan.android.sakbus.mach;

import android.app.Activity;

import com.meituan.android.sakbus.service.ServiceHandle;

/** The handle of a service that a Mach card requested: the card's activity is the service's. */
public class BusServiceListener implements ServiceHandle {
    private final Activity activity;
    private final String serviceId;
    private final String serviceName;
    private final String serviceVersion;

    public BusServiceListener(Activity activity, String serviceId, String serviceName, String serviceVersion) {
        this.activity = activity;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceVersion = serviceVersion;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}

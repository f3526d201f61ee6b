/*
 * Gives a Mach card's service component its context. The page, bundle, service id and trace id are
 * fixed when the object is built and returned unchanged. A component error becomes a failed-result
 * report to BusTracker, with the time since the bridge call started.
 */
package com.meituan.android.sakbus.mach;

import android.app.Activity;

import com.facebook.react.common.MapBuilder;
import com.meituan.android.sakbus.service.ServiceContext;
import com.meituan.android.sakbus.utils.BusTracker;

/** Where a service component renders for a Mach card: the card's page, bundle, service and trace; errors go to the monitor. */
public class BusComponentContext implements ServiceContext {
    private final Activity activity;
    private final String bundleName;
    private final String serviceId;
    private final String traceId;
    /**
     * The time the bridge call started. onError subtracts it from System.currentTimeMillis(), so
     * it must be in epoch milliseconds.
     */
    private final long bridgeStartTimestamp;

    public BusComponentContext(Activity activity, String bundleName, String serviceId, String traceId, long bridgeStartTimestamp) {
        this.activity = activity;
        this.bundleName = bundleName;
        this.serviceId = serviceId;
        this.traceId = traceId;
        this.bridgeStartTimestamp = bridgeStartTimestamp;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public String getComponentName() {
        return bundleName;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onError(String stage, String code, String message) {
        // The report is tagged status 0 with the stage and code. For example, a start of 1000 and
        // an error at 1350 report a duration of 350.
        BusTracker.reportResult(activity, MapBuilder.<String, Object>builder()
                .put("traceId", traceId).put("serviceId", serviceId).put("componentName", bundleName)
                .put("status", 0).put("errorStage", stage).put("errorCode", code).build(),
                System.currentTimeMillis() - bridgeStartTimestamp);
    }
}

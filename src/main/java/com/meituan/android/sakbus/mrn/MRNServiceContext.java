/*
 * Lets an RN page register as a service's handle with ServiceManager. The id is fixed when the
 * object is built. The activity is looked up from the React context on each call.
 */
package com.meituan.android.sakbus.mrn;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.sakbus.service.ServiceHandle;

/** The handle of a service that an RN page requested: the page's activity is the service's. */
public class MRNServiceContext implements ServiceHandle {
    private final String serviceId;
    private final String serviceName;
    private final String serviceVersion;
    private final ReactApplicationContext reactContext;

    public MRNServiceContext(String serviceId, String serviceName, String serviceVersion,
                             ReactApplicationContext reactContext) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceVersion = serviceVersion;
        this.reactContext = reactContext;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public Activity getActivity() {
        // Read on each call, so this follows the page's current activity. It is null while no
        // activity is attached to the React context.
        return reactContext.getCurrentActivity();
    }
}

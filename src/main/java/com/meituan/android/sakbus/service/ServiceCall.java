/*
 * Carries one call of a service method: the method name and context that the called service sees,
 * plus the service id and trace id. ServiceManager routes the call by getServiceId.
 */
package com.meituan.android.sakbus.service;

import android.content.Context;

/** One call of a service method from a container, under the caller's trace id. */
public class ServiceCall implements ServiceMethod {
    /**
     * ServiceManager looks up the open service under this id. When it is null or unknown, invoke
     * answers null and invokeAsync fails with stage "router" and code "404".
     */
    private final String serviceId;
    private final String traceId;
    private final String methodName;
    private final Context context;

    public ServiceCall(String serviceId, String traceId, String methodName, Context context) {
        this.serviceId = serviceId;
        this.traceId = traceId;
        this.methodName = methodName;
        this.context = context;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public Context getContext() {
        return context;
    }
}

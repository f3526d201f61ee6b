package com.meituan.android.sakbus.service;

/** What the ServiceManager knows of one requested service: its name, version and the business that asked for it. */
public class ServiceInfo {
    public final String serviceId;
    public final String serviceName;
    public final String serviceVersion;
    public final String bizName;
    public final String bizScene;

    public ServiceInfo(String serviceId, String serviceName, String serviceVersion, String bizName, String bizScene) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceVersion = serviceVersion;
        this.bizName = bizName;
        this.bizScene = bizScene;
    }
}

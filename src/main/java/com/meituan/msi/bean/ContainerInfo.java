package com.meituan.msi.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the container an API runs in (its type, e.g. "msc", its id and app).
 */
public class ContainerInfo {
    public String containerType;
    public String containerId;
    public String containerName;
    public String appId;
    public String env;
    public String bundleName;
    public Map<String, Object> metaInfo = new HashMap<>();
    public Map<String, Object> extra = new HashMap<>();

    public String getContainerId() {
        return containerId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public Map<String, Object> getMetaInfo() {
        return metaInfo;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }
}

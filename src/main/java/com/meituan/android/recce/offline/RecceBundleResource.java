/*
 * Holds a bundle's version, name and business-info map exactly as given, without copying the map.
 */
package com.meituan.android.recce.offline;

import java.util.Map;

public class RecceBundleResource {
    private final String version;
    private final String name;
    private final Map<String, Object> bizInfo;

    public RecceBundleResource(final String version, final String name, final Map<String, Object> bizInfo) {
        this.version = version;
        this.name = name;
        this.bizInfo = bizInfo;
    }

    public Map<String, Object> getBizInfo() {
        return bizInfo;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}

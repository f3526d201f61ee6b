/*
 * Plain holder for one probe's parameters, filled by ProbeStatusProvider.createProbeConfig and
 * read field by field when ProbeEngine starts the native task.
 */
package com.meituan.mquic.base.probe;

import com.meituan.android.cipstorage.StringSerializer;

public final class ProbeConfig implements StringSerializer {

    public int probeType;

    public int pingCount;

    public int intervalMs;

    public int timeoutMs;

    public String host;

    public int port;

    @Override
    public String serializeAsString(Object probeConfig) {
        return null;
    }

    @Override
    public Object deserializeFromString(String content) {
        return null;
    }
}

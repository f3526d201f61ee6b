package com.meituan.met.mercury.load.core;

/** A resource the loader keeps on disk, with when it was last used. */
public class DDResource {
    private final String name;
    private final String version;
    private volatile long lastUseMillis;

    public DDResource(String name, String version, long lastUseMillis) {
        this.name = name;
        this.version = version;
        this.lastUseMillis = lastUseMillis;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public long getLastUseMillis() {
        return lastUseMillis;
    }
}

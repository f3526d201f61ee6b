package com.meituan.met.mercury.load.core;

/** A resource the loader keeps on disk, with when it was last used. */
public class DDResource {
    private final String name;
    private final String version;
    private volatile long lastUseMillis;
    private String localPath;

    public DDResource(String name, String version, long lastUseMillis) {
        this.name = name;
        this.version = version;
        this.lastUseMillis = lastUseMillis;
    }

    public DDResource(String name, String version, long lastUseMillis, String localPath) {
        this(name, version, lastUseMillis);
        this.localPath = localPath;
    }

    /** Where the resource's file lies on the device; null when it isn't kept. */
    public String getLocalPath() {
        return localPath;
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

    /** Whether the kept copy can still be used: its file is there. */
    public boolean isLocalCacheValid() {
        String path = getLocalPath();
        return path != null && new java.io.File(path).exists();
    }

    /** The package file's digest, its build ("mscquickjs" for QuickJS), whether it was just downloaded, and its load phases. */
    public volatile String md5;
    public volatile String productType;
    public volatile boolean fromNet;
    public volatile com.meituan.met.mercury.load.bean.DDLoadPhaseData loadPhaseData;

    public String getMd5() {
        return md5;
    }

    public String getProductType() {
        return productType;
    }

    public boolean isFromNet() {
        return fromNet;
    }

    public com.meituan.met.mercury.load.bean.DDLoadPhaseData getLoadPhaseData() {
        return loadPhaseData;
    }

    public void setLoadPhaseData(com.meituan.met.mercury.load.bean.DDLoadPhaseData loadPhaseData) {
        this.loadPhaseData = loadPhaseData;
    }

    /** The business the resource belongs to, whether it came with the app, and its load's timings. */
    public volatile String business;
    public volatile boolean preset;
    public volatile com.meituan.met.mercury.load.bean.DDDMonitorData monitorData;

    public String getBusiness() {
        return business;
    }

    public boolean isPreset() {
        return preset;
    }

    public com.meituan.met.mercury.load.bean.DDDMonitorData getMonitorData() {
        return monitorData;
    }

    public void setMonitorData(com.meituan.met.mercury.load.bean.DDDMonitorData monitorData) {
        this.monitorData = monitorData;
    }
}

package com.sankuai.waimai.alita.bundle.download.model;

/** One bundle download: which bundle and version, and where its archive was unpacked. */
public class DownloadInfo {
    public String bundleId;
    public String version;
    public String unzipPath;

    public DownloadInfo(String bundleId, String version) {
        this.bundleId = bundleId;
        this.version = version;
    }

    public String getBundleId() {
        return bundleId;
    }

    /** The bundle's id and version, as its files are named. */
    public String getBundleKey() {
        return bundleId + "_" + version;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }
}

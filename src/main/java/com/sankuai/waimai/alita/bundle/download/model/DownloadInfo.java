package com.sankuai.waimai.alita.bundle.download.model;

import com.sankuai.waimai.alita.bundle.download.exception.DownloadException;
import com.sankuai.waimai.alita.bundle.download.update.BundleInfo;

import java.io.File;

/** One bundle download: which bundle and version, and where its archive was unpacked. */
public class DownloadInfo {
    public String bundleId;
    public String version;
    public String unzipPath;

    public BundleInfo bundle;
    public File downloadDir;
    public int status;
    public DownloadException exception;
    public boolean zip;

    public DownloadInfo(String bundleId, String version) {
        this.bundleId = bundleId;
        this.version = version;
    }

    /** A download of the listed bundle into the directory. */
    public DownloadInfo(BundleInfo bundle, File downloadDir) {
        this(bundle.name, bundle.version);
        this.bundle = bundle;
        this.downloadDir = downloadDir;
    }

    public BundleInfo getBundle() {
        return bundle;
    }

    public String getUrl() {
        return bundle != null ? bundle.url : null;
    }

    public String getVersion() {
        return version;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    /** The download's state: 1002 receiving, 1003 saved, 1004 failed. */
    public void updateStatus(int status) {
        this.status = status;
    }

    public void setStatus(int status, DownloadException exception) {
        this.status = status;
        this.exception = exception;
    }

    /** Whether the saved file is an archive to unpack. */
    public void setZip(boolean zip) {
        this.zip = zip;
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

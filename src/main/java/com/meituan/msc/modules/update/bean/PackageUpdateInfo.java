package com.meituan.msc.modules.update.bean;

/** The app whose packages an update controller loads. */
public class PackageUpdateInfo {
    public final String appId;

    public PackageUpdateInfo(String appId) {
        this.appId = appId;
    }
}

package com.meituan.android.mercury.msc.adaptor.bean;

/**
 * One mini-program version by its app id and publish id: a local app sent to the package service,
 * an app taken offline, or one whose offline resources are checked.
 */
public class MSCAppIdPublishId {
    private String appId;
    private String publishId;

    public MSCAppIdPublishId(String appId, String publishId) {
        this.appId = appId;
        this.publishId = publishId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPublishId() {
        return publishId;
    }
}

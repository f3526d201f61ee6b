/*
 * Gson and Serializable model of one business's offline settings: a default version, switches for
 * the feature, prefetch, caching, request reporting and downgrading, an optional allow-list, a
 * timeout and a count, a bundle name and a list of RecceOfflineInfo entries. The accessors only
 * expose the fields; the class applies no rules to them.
 */
package com.meituan.android.recce.offline;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class RecceOfflineHornBusinessBean implements Serializable {
    private static final long serialVersionUID = 5184632830438380910L;

    /**
     * Mapped from default_version; null when the key is absent.
     */
    @SerializedName("default_version")
    private String defaultVersion;

    /**
     * From enable_prefetch; false unless the JSON sets it true.
     */
    @SerializedName("enable_prefetch")
    private boolean enablePrefetch;

    private List<String> whiteList;

    /**
     * Read from the short key d_no_offline.
     */
    @SerializedName("d_no_offline")
    private boolean downgradeWhenNoOffline;

    /**
     * Raw number from time_out; no unit is applied here, and it is 0 when absent.
     */
    @SerializedName("time_out")
    private long timeOut;

    /**
     * From offline_count; 0 when absent, like every primitive field in this class.
     */
    @SerializedName("offline_count")
    private int offlineCount;

    /**
     * Key enable_offline_request_report; false by default.
     */
    @SerializedName("enable_offline_request_report")
    private boolean enableOfflineRequestReport;

    @SerializedName("bundle_name")
    private String bundleName;

    public String getBundleName() {
        return bundleName;
    }

    /**
     * Declared between accessors but mapped like the rest, from the enable key; false when absent.
     */
    @SerializedName("enable")
    private boolean enable;

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public boolean isEnableOfflineRequestReport() {
        return enableOfflineRequestReport;
    }

    public void setEnableOfflineRequestReport(boolean enableOfflineRequestReport) {
        this.enableOfflineRequestReport = enableOfflineRequestReport;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setEnablePrefetch(boolean enablePrefetch) {
        this.enablePrefetch = enablePrefetch;
    }

    public boolean isEnablePrefetch() {
        return enablePrefetch;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setDowngradeWhenNoOffline(boolean downgradeWhenNoOffline) {
        this.downgradeWhenNoOffline = downgradeWhenNoOffline;
    }

    public boolean isDowngradeWhenNoOffline() {
        return downgradeWhenNoOffline;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    // 是否禁用缓存
    @SerializedName("disable_cache")
    private boolean disableCache;

    // 离线包信息
    @SerializedName("offline_info")
    private List<RecceOfflineInfo> offlineInfo;

    public void setDefaultVersion(String defaultVersion) {
        this.defaultVersion = defaultVersion;
    }

    public void setDisableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setOfflineInfo(List<RecceOfflineInfo> offlineInfo) {
        this.offlineInfo = offlineInfo;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }

    public boolean isDisableCache() {
        return disableCache;
    }

    /**
     * Returns the list as stored, possibly null.
     */
    public List<RecceOfflineInfo> getOfflineInfo() {
        return offlineInfo;
    }

    @Override
    public String toString() {
        return "RecceOfflineHornBusinessBean{" +
                "enablePrefetch=" + enablePrefetch +
                ", whiteList=" + whiteList +
                ", downgradeWhenNoOffline=" + downgradeWhenNoOffline +
                ", timeOut=" + timeOut +
                ", offlineCount=" + offlineCount +
                ", bundleName='" + bundleName + '\'' +
                ", enable=" + enable +
                ", offlineInfo=" + offlineInfo +
                ", defaultVersion='" + defaultVersion + '\'' +
                ", enableCache='" + disableCache + '\'' +
                '}';
    }
}

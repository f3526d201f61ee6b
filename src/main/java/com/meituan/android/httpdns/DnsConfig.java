/*
 * Process-wide DNS settings: a lazily created singleton holds the current remote Config2 together
 * with the locally set IP type and city id. ConfigListener replaces the whole Config2 through
 * updateConfig, and readers query flags, timeouts and host lists on whichever Config2 is current
 * at that moment. Host lists are matched by suffix through HttpDnsUtils.endsWithAny.
 */
package com.meituan.android.httpdns;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

@Deprecated
public final class DnsConfig {

    /**
     * The config is replaced as a whole object rather than mutated, and volatile makes a new
     * Config2 visible to every reader thread at once.
     */
    public volatile Config2 config = new Config2();
    /**
     * -1 means no IP type has been set yet; ProbeTask waits before its first probe while the value
     * is still -1.
     */
    public int ipType = -0x1;
    public String cityId = "";
    /**
     * Wall-clock milliseconds of the last updateConfig call, and 0 if updateConfig has never run.
     */
    public long lastUpdateTime;

    public static volatile DnsConfig instance;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The volatile field keeps a second thread from seeing a half-built object.
     */
    public static DnsConfig getInstance() {
        if (instance == null) {
            Class<DnsConfig> clazz = DnsConfig.class;
            synchronized (clazz) {
                if (instance == null) {
                    instance = new DnsConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A null config keeps the previous Config2, but the update time is still stamped, so the call
     * still counts as an update.
     */
    public final void updateConfig(Config2 config) {
        if (config != null) {
            this.config = config;
        }
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /** The device's uuid, as the DNS metrics are tagged with; "" before the app context is known. */
    public final String getUuid() {
        android.content.Context context = HttpDnsBootstrap.getAppContext();
        if (context == null) {
            return "";
        }
        String uuid = com.meituan.uuid.GetUUID.getInstance().getSyncUUID(context, null);
        return uuid == null ? "" : uuid;
    }

    public final int getIpType() {
        return this.ipType;
    }

    /**
     * Each list check reads the current Config2 once; for example, with the default whiteList,
     * isInWhiteList("p0.cdn.example") matches because the URL ends with that entry.
     */
    public final synchronized boolean isInBlackList(String url) {
        return HttpDnsUtils.endsWithAny(url, this.config.blackList);
    }

    public final synchronized boolean isInIpv6WhiteList(String url) {
        return HttpDnsUtils.endsWithAny(url, this.config.ipv6WhiteList);
    }

    public final synchronized boolean isInWhiteList(String url) {
        return HttpDnsUtils.endsWithAny(url, this.config.whiteList);
    }

    /**
     * This read and the getters below it read the volatile config without locking, so two
     * successive getters can see different Config2 objects if an update lands between them.
     */
    public final boolean isEnabled() {
        return this.config.enable;
    }

    public final Config2 getConfig() {
        return this.config;
    }

    public final int getHttpTimeout() {
        return this.config.httpTimeout;
    }

    public final long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public final int getPrefetchTimeout() {
        return this.config.prefetchTimeout;
    }

    public final String getCityId() {
        return this.cityId;
    }

    public final boolean isUseHttps() {
        return this.config.useHttps;
    }

    public final boolean isIpv6Priority() {
        return this.config.ipv6Priority;
    }

    public final void setIpType(int ipType) {
        this.ipType = ipType;
    }

    public final void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public final boolean isUseNewIpv4Host() {
        return this.config.useNewIpv4Host;
    }

    @Deprecated
    public static final class Config2 {
        @SerializedName("ipv6Priority")
        public boolean ipv6Priority = false;
        @SerializedName("enable")
        public boolean enable = true;
        @SerializedName("useHttps")
        public boolean useHttps = false;
        @SerializedName("use_new_ipv4_host")
        public boolean useNewIpv4Host = false;
        /**
         * Arrays.asList returns a fixed-size list, so this default list cannot have entries added
         * to or removed from it.
         */
        @SerializedName("whiteList")
        public List<String> whiteList = Arrays.asList("p0.cdn.example", "p1.cdn.example", "img.cdn.example", "s3plus.cdn.example", "layout.cdn.example", "apimobile.api.example", "ddplus.cdn.example", "w.cdn.example", "mrn.cdn.example", "mrn-backup.cdn.example");
        /**
         * blackList and ipv6WhiteList are null unless the remote config supplies them.
         */
        @SerializedName("blackList")
        public List<String> blackList = null;
        @SerializedName("ipv6WhiteList")
        public List<String> ipv6WhiteList = null;
        /**
         * httpTimeout and prefetchTimeout default to 0 when absent from the JSON.
         */
        @SerializedName("httpTimeout")
        public int httpTimeout;
        @SerializedName("prefetchTimeout")
        public int prefetchTimeout;
        @SerializedName("useCronet")
        public boolean useCronet;
        @SerializedName("optimizeEnable")
        public boolean optimizeEnable;
        @SerializedName("optimizeTimeout")
        public float optimizeTimeout = 0.5F;
        @SerializedName("optimizeIPv6Weight")
        public float optimizeIPv6Weight;
        @SerializedName("optimizeFailKeepLocalTime")
        public float optimizeFailKeepLocalTime = 600.0F;
        @SerializedName("retry")
        public boolean retry = true;
        @SerializedName("optimizeHost")
        public List<String> optimizeHost;
        @SerializedName("shouldReportJailInfo")
        public boolean shouldReportJailInfo;
    }
}

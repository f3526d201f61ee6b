/*
 * Gson-parsed settings holding a full URL, a simple URL and two long values, delay and
 * expire_time, each bound to its JSON key by @SerializedName.
 */
package com.meituan.android.neohybrid.nsr;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 解析实体
 */
@JsonBean
public class NSRConfig implements Serializable {
    /**
     * A key that is absent from the JSON leaves its field at the default: null for the strings and
     * 0 for the longs.
     */
    @SerializedName("url")
    private String url;
    @SerializedName("simple_url")
    private String simpleUrl;
    @SerializedName("delay")
    private long delay;
    @SerializedName("expire_time")
    private long expireTime;

    static {
        com.meituan.android.paladin.PaladinEntry.record("1d368b815f071d6ab249e9ca7529d95d");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSimpleUrl() {
        return simpleUrl;
    }

    public void setSimpleUrl(String simpleUrl) {
        this.simpleUrl = simpleUrl;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}

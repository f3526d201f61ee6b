/*
 * Holds one business's invocation settings, filled by Gson from the JSON keys container,
 * load_timeout and reload_timeout. When a key is absent, the field stays null or 0.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * "container": "titans",
 * "load_timeout": 8000,
 * "reload_timeout": 5000
 */
public class HybridBusinessInvocationConfigInfo implements Serializable {

    @SerializedName("container")
    private String container;

    /**
     * Used for the first attempt, with reload_timeout used for the second, both in milliseconds.
     */
    @SerializedName("load_timeout")
    private long loadTimeout;

    @SerializedName("reload_timeout")
    private long reloadTimeout;

    /**
     * 执行业务的容器
     */
    public final String getContainer() {
        return container;
    }

    /**
     * 第一次执行业务的超时，毫秒
     */
    public final long getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * 第二次执行业务的超时，毫秒
     */
    public final long getReloadTimeout() {
        return reloadTimeout;
    }
}

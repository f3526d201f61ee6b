/*
 * Holds the settings for native-library loading: a download timeout, whether to downgrade when no
 * library is cached, and whether the dynamic library feature is on.
 */
package com.meituan.android.recce.so;

import android.support.annotation.Keep;

@Keep
public class RecceSoHornConfig {


    /**
     * The timeout field is not initialised from this constant, so a new instance reports 0 until
     * setTimeout is called.
     */
    public static final long defaultTimeOut = 6000L;

    /**
     * 下载超时时间
     */
    private long timeout;

    /**
     * 没有so缓存的情况下是否降级
     */
    private boolean downgradeWhenNoSoCache;

    /**
     * 是否开启dynamic功能
     */
    private boolean enableDynamicSo;

    public long getTimeout() {
        return timeout;
    }

    public boolean isDowngradeWhenNoSoCache() {
        return downgradeWhenNoSoCache;
    }

    public boolean isEnableDynamicSo() {
        return enableDynamicSo;
    }

    public void setDowngradeWhenNoSoCache(boolean downgradeWhenNoSoCache) {
        this.downgradeWhenNoSoCache = downgradeWhenNoSoCache;
    }

    public void setEnableDynamicSo(boolean enableDynamicSo) {
        this.enableDynamicSo = enableDynamicSo;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }


}

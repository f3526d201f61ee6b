/*
 * Holds one business's offline-package settings, read from the snake_case JSON keys named in the
 * annotations.
 */
package com.meituan.android.cashier.recce;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class RecceOfflineHornBusinessBean implements Serializable {
    private static final long serialVersionUID = 5184632830438380910L;
    /**
     * Milliseconds a lookup waits for a download before it reports a timeout. The value goes
     * straight to Handler.postDelayed, so zero runs the timeout as soon as the main looper reaches
     * it.
     */
    @SerializedName("time_out")
    private long timeOut;
    @SerializedName("offline_count")
    private int offlineCount;
    /**
     * When false, a prefetch pass still deletes stale files for this business but requests no
     * downloads.
     */
    @SerializedName("enable_prefetch")
    private boolean enablePrefetch;
    /**
     * When true and no allowed version is on disk, the lookup fails at once instead of
     * downloading.
     */
    @SerializedName("downgrade_when_no_offline")
    private boolean downgradeWhenNoOffline;
    /**
     * These are the allowed versions, such as "1.2.0". This field has no annotation, so its JSON
     * key is whiteList. The manager sorts this list in place.
     */
    private List<String> whiteList;

    public long getTimeOut() {
        return timeOut;
    }

    public boolean isDowngradeWhenNoOffline() {
        return downgradeWhenNoOffline;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setDowngradeWhenNoOffline(boolean downgradeWhenNoOffline) {
        this.downgradeWhenNoOffline = downgradeWhenNoOffline;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public boolean isEnablePrefetch() {
        return enablePrefetch;
    }

    public void setEnablePrefetch(boolean enablePrefetch) {
        this.enablePrefetch = enablePrefetch;
    }
}

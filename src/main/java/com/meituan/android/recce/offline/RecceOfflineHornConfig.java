/*
 * Top-level Gson model of the offline config: a global enable flag and a map from string keys to
 * per-business RecceOfflineHornBusinessBean settings under offline_info.
 */
package com.meituan.android.recce.offline;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class RecceOfflineHornConfig implements Serializable {
    private static final long serialVersionUID = -4611090951127182062L;

    // 是否启用离线，默认为不启用
    private boolean enable;

    /**
     * Null when offline_info is absent; the getter returns this map itself, not a copy.
     */
    @SerializedName("offline_info")
    private HashMap<String, RecceOfflineHornBusinessBean> offlineInfo;

    public HashMap<String, RecceOfflineHornBusinessBean> getOfflineInfo() {
        return offlineInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOfflineInfo(HashMap<String, RecceOfflineHornBusinessBean> offlineInfo) {
        this.offlineInfo = offlineInfo;
    }
}

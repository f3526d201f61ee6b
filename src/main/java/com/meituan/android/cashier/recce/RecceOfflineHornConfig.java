/*
 * Top-level config that maps each business id to its RecceOfflineHornBusinessBean, and also
 * carries an enable flag.
 */
package com.meituan.android.cashier.recce;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class RecceOfflineHornConfig implements Serializable {
    private static final long serialVersionUID = -4611090951127182062L;
    /**
     * Every resource request looks up its business id here. A business with no entry makes the
     * request fail with recce_horn_config_is_null.
     */
    @SerializedName("offline_info")
    private HashMap<String, RecceOfflineHornBusinessBean> offlineInfo;
    private boolean enable;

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

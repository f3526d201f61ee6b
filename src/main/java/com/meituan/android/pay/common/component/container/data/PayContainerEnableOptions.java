package com.meituan.android.pay.common.component.container.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether a pay container page may open: a disabled business never opens; with offlineRequired,
 * a hybrid page opens only when its offline package is at hand.
 */
@Keep
public class PayContainerEnableOptions implements Serializable {
    @SerializedName("disable_business")
    private boolean disableBusiness;
    @SerializedName("offline_required")
    private boolean offlineRequired;

    public boolean isDisableBusiness() {
        return disableBusiness;
    }

    public boolean isOfflineRequired() {
        return offlineRequired;
    }
}

package com.meituan.android.pay.common.component.container.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * When a pay container page counts as not responding: with firstBridgeCalledRequired, a page whose
 * first bridge call has not come within firstBridgeCalledTimeout milliseconds is downgraded.
 */
@Keep
public class PayContainerDowngradeOptions implements Serializable {
    @SerializedName("first_bridge_called_required")
    private boolean firstBridgeCalledRequired;
    @SerializedName("first_bridge_called_timeout")
    private long firstBridgeCalledTimeout;

    public boolean isFirstBridgeCalledRequired() {
        return firstBridgeCalledRequired;
    }

    public long getFirstBridgeCalledTimeout() {
        return firstBridgeCalledTimeout;
    }
}

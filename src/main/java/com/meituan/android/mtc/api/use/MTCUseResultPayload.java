/*
 * Result payload carrying one string value, set through the constructor together with the gameId
 * kept by the base payload.
 */
package com.meituan.android.mtc.api.use;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCUseResultPayload extends MTCBasePayload {
    public String value;

    public MTCUseResultPayload(String gameId, String value) {
        super(gameId);
        this.value = value;
    }
}

/*
 * Payload for the "use" bridge call; key names the task to look up, and data is a string sent with
 * it.
 */
package com.meituan.android.mtc.api.use;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCUsePayload extends MTCBasePayload {
    public String key;
    public String data;

    public MTCUsePayload(String gameId) {
        super(gameId);
    }
}

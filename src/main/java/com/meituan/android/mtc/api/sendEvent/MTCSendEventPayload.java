/*
 * Payload for the "sendEvent" bridge call, holding an event name and business parameters as
 * strings.
 */
package com.meituan.android.mtc.api.sendEvent;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCSendEventPayload extends MTCBasePayload {
    public String eventName;
    public String bizParams;

    public MTCSendEventPayload(String gameId) {
        super(gameId);
    }
}

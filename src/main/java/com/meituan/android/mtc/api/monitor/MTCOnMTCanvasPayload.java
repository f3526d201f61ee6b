/*
 * Wraps a monitoring call's raw JSON string as jsonData next to the game id, without parsing it.
 */
package com.meituan.android.mtc.api.monitor;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCOnMTCanvasPayload extends MTCBasePayload {
    /**
     * 监控数据
     */
    public String jsonData;

    public MTCOnMTCanvasPayload(String gameId, String jsonData) {
        super(gameId);
        this.jsonData = jsonData;
    }
}

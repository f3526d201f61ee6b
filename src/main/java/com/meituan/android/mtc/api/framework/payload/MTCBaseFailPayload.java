/*
 * Failure payload pairing the game id with an error message, sent inside an event with status -1.
 */
package com.meituan.android.mtc.api.framework.payload;

import androidx.annotation.Keep;

@Keep
public class MTCBaseFailPayload extends MTCBasePayload {
    public String errMsg;

    public MTCBaseFailPayload(String gameId, String errMsg) {
        super(gameId);
        this.errMsg = errMsg;
    }
}

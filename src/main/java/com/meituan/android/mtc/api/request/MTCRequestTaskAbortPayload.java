/*
 * Names a request task by its taskId, the same key under which MTCRequestTask entries are removed
 * from the api's tasks.
 */
package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCRequestTaskAbortPayload extends MTCBasePayload {
    public String taskId;

    public MTCRequestTaskAbortPayload(String gameId) {
        super(gameId);
    }
}

/*
 * Request payload naming an already opened file through its string fd, not through a path.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCFstatPayload extends MTCBasePayload {
    public String fd;

    public MTCFstatPayload(String requestId) {
        super(requestId);
    }
}

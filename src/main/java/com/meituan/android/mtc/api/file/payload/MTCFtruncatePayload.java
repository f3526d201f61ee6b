/*
 * Request payload naming an opened file by string fd, plus a target length.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCFtruncatePayload extends MTCBasePayload {
    public String fd;
    /**
     * A long, so lengths past the int range fit; it starts at 0.
     */
    public long length;

    public MTCFtruncatePayload(String requestId) {
        super(requestId);
    }
}

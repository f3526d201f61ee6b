/*
 * Request payload identifying an opened file by its fd, held as a string rather than an integer.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCClosePayload extends MTCBasePayload {
    public String fd;

    public MTCClosePayload(String requestId) {
        super(requestId);
    }
}

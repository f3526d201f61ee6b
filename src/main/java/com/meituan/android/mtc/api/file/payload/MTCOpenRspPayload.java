/*
 * Response payload returning a file descriptor as a string, the same type the fd fields of these
 * payloads use.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCOpenRspPayload extends MTCBasePayload {
    public String fd;

    public MTCOpenRspPayload(String requestId) {
        super(requestId);
    }
}

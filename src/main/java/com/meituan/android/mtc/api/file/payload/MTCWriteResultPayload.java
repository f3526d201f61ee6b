/*
 * Response payload reporting a bytesWritten count as an int that starts at 0.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCWriteResultPayload extends MTCBasePayload {
    public int bytesWritten;

    public MTCWriteResultPayload(String requestId) {
        super(requestId);
    }
}

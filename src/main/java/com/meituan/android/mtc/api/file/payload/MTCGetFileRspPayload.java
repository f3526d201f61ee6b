/*
 * Response payload reporting a file size as a long, which starts at 0 until assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCGetFileRspPayload extends MTCBasePayload {
    public long size;

    public MTCGetFileRspPayload(String requestId) {
        super(requestId);
    }
}

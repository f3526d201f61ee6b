/*
 * Request payload naming a file by path, plus a target length as a long starting at 0.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCTruncatePayload extends MTCBasePayload {
    public String filePath;
    public long length;

    public MTCTruncatePayload(String requestId) {
        super(requestId);
    }
}

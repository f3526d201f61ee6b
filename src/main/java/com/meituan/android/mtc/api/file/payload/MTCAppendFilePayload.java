/*
 * Request payload naming a target file and the string data to append to it.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCAppendFilePayload extends MTCBasePayload {
    public String filePath;
    public String data;
    /**
     * Starts as utf8 unless it is overwritten after construction.
     */
    public String encoding = "utf8";

    public MTCAppendFilePayload(String requestId) {
        super(requestId);
    }
}

/*
 * Request payload naming a file path and an open flag, both strings that start null.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCOpenPayload extends MTCBasePayload {
    public String filePath;
    public String flag;

    public MTCOpenPayload(String requestId) {
        super(requestId);
    }
}

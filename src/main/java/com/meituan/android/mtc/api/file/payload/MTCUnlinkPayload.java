/*
 * Request payload carrying one file path, null until assigned, beside the base request id.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCUnlinkPayload extends MTCBasePayload {

    public String filePath;

    public MTCUnlinkPayload(String requestId) {
        super(requestId);
    }
}

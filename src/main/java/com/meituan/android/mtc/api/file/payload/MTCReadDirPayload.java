/*
 * Request payload carrying only a directory path, beside the request id held by the base class.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCReadDirPayload extends MTCBasePayload {
    public String dirPath;

    public MTCReadDirPayload(String requestId) {
        super(requestId);
    }
}

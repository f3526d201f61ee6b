/*
 * Response payload carrying the read content as a single string field.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCReadFileResultPayload extends MTCBasePayload {
    public String data;

    public MTCReadFileResultPayload(String requestId) {
        super(requestId);
    }
}

/*
 * Response payload returning one string, savedFilePath, which is null until it is assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCSaveFileResultPayload extends MTCBasePayload {
    public String savedFilePath;

    public MTCSaveFileResultPayload(String requestId) {
        super(requestId);
    }
}

/*
 * Request payload pairing a temporary file path with a target filePath; either stays null if
 * unset.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCSaveFilePayload extends MTCBasePayload {
    public String tempFilePath;
    public String filePath;


    public MTCSaveFilePayload(final String requestId) {
        super(requestId);
    }
}

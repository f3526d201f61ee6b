/*
 * Request payload naming a directory path and a recursive flag, which is false unless set.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCRmdirPayload extends MTCBasePayload {
    public String dirPath;

    public boolean recursive;

    public MTCRmdirPayload(final String requestId) {
        super(requestId);
    }
}

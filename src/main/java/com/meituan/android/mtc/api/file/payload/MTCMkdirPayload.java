/*
 * Request payload naming a directory path and a recursive flag, which starts false.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCMkdirPayload extends MTCBasePayload {

    public String dirPath;
    public boolean recursive;

    public MTCMkdirPayload(final String requestId) {
        super(requestId);
    }
}

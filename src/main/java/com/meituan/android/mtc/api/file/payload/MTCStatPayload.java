/*
 * Request payload naming a path and a recursive flag that starts false.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCStatPayload extends MTCBasePayload {
    public String path;

    public boolean recursive;

    public MTCStatPayload(final String requestId) {
        super(requestId);
    }
}

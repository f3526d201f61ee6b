/*
 * Request payload carrying a path and a boolean fromCache flag, linked to its request by the id
 * passed to the base class.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCAccessPayload extends MTCBasePayload {

    public String path;
    public boolean fromCache;

    public MTCAccessPayload(final String requestId) {
        super(requestId);
    }
}

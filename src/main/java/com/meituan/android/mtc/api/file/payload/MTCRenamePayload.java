/*
 * Request payload pairing an old path with a new path, both null until assigned after
 * construction.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCRenamePayload extends MTCBasePayload {
    public String oldPath;
    public String newPath;

    public MTCRenamePayload(final String requestId) {
        super(requestId);
    }
}

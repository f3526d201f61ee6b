/*
 * Request payload pairing a source path with a destination path; both stay null until assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCCopyFilePayload  extends MTCBasePayload {
    public String srcPath;
    public String destPath;

    public MTCCopyFilePayload(final String requestId) {
        super(requestId);
    }
}

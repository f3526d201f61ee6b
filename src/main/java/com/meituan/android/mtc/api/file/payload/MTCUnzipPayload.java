/*
 * Request payload naming a zip file path and a target path, both null until assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCUnzipPayload extends MTCBasePayload {
    public String zipFilePath;
    public String targetPath;


    public MTCUnzipPayload(String requestId) {
        super(requestId);
    }
}

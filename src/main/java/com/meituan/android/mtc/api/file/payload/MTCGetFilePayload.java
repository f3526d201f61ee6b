/*
 * Request payload carrying just a file path; the request id goes to the base class.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCGetFilePayload extends MTCBasePayload {
    public String filePath;

    public MTCGetFilePayload(String requestId) {
        super(requestId);
    }
}

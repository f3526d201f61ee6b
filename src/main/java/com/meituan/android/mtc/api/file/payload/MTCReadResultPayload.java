/*
 * Response payload returning read data as an arrayBuffer string together with the byte count read.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCReadResultPayload extends MTCBasePayload {
    public String arrayBuffer;
    /**
     * Starts at 0 until it is set.
     */
    public int bytesRead = 0;

    public MTCReadResultPayload(String requestId){
        super(requestId);
    }
}

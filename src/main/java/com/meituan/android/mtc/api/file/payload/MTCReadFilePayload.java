/*
 * Request payload for reading a file by path, with an encoding, a start position and a length.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCReadFilePayload extends MTCBasePayload {
    public String filePath;
    public String encoding = "hex";
    public int position;
    /**
     * Starts at -1, which is distinct from any real length of 0 or more.
     */
    public int length = -1;

    public MTCReadFilePayload(String requestId) {
        super(requestId);
    }
}

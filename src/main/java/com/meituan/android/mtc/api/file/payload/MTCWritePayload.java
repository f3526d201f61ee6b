/*
 * Request payload for a write through an fd, with offset, position, length and encoding.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCWritePayload extends MTCBasePayload {
    public String fd;
    public String data;
    public boolean isStringData = true;//是否是文本内容
    public int offset = 0;
    /**
     * Position and length start at -1, while offset starts at 0.
     */
    public long position = -1;
    public int length = -1;
    public String encoding = "utf8";


    public MTCWritePayload(String requestId) {
        super(requestId);
    }
}

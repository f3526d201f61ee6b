/*
 * Request payload for writing data to a file by path, with a text flag and an encoding.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCWriteFilePayload extends MTCBasePayload {
    public String filePath;
    /**
     * Starts as an empty string rather than null.
     */
    public String data = "";
    public boolean isStringData = true;//是否是文本内容
    public String encoding = "utf8";


    public MTCWriteFilePayload(String requestId) {
        super(requestId);
    }
}

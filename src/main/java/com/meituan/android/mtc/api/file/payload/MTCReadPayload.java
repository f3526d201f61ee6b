/*
 * Request payload for a read through an fd, carrying offset, position, length and a Base64 buffer
 * string.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCReadPayload extends MTCBasePayload {
    /**
     * The opened file, identified by a string fd.
     */
    public String fd;
    /**
     * 从文件 buffer 指定开始拷贝的偏移位置。
     */
    public int offset = 0;
    /**
     * 从文件指定位置开始读
     */
    public int position = 0;
    /**
     * 从文件流中读取的字节数
     */
    public int length = 0;
    /**
     * Base64字符串
     */
    public String arrayBuffer;

    public MTCReadPayload(String requestId) {
        super(requestId);
    }
}

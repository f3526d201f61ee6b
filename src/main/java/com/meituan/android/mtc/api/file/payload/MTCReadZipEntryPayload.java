/*
 * Request payload naming a zip file, a default hex encoding and the entries to read, held as one
 * string.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCReadZipEntryPayload extends MTCBasePayload {
    public String filePath;
    public String encoding = "hex";
    /**
     * A plain string rather than a list of Entry objects.
     */
    public String entries;

    public MTCReadZipEntryPayload(String requestId) {
        super(requestId);
    }

    /**
     * Shape of one entry, with its own encoding, path, position and length; position and length
     * start at 0.
     */
    @Keep
    public static class Entry {
        /**
         * 用来存储字符串的字符编码类型，默认为 'hex'
         */
        public String encoding = "hex";
        /**
         * 条目路径
         */
        public String path;
        /**
         * 数据起始位置（字节数）
         */
        public int position;
        /**
         * 数据长度（字节数）
         */
        public int length;
    }
}

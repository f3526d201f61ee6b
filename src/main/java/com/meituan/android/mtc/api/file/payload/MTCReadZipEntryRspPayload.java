/*
 * Response payload mapping each entry key to a FileItem that holds its data and a status message.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

import java.util.Map;

@Keep
public class MTCReadZipEntryRspPayload extends MTCBasePayload {
    public Map<String, FileItem> entries;

    public MTCReadZipEntryRspPayload(String requestId) {
        super(requestId);
    }

    @Keep
    public static class FileItem {
        public String data;
        /**
         * Keeps this success text unless the two-argument constructor replaces it.
         */
        public String errMsg = "readZipEntry:ok";

        public FileItem(String data) {
            this.data = data;
        }

        public FileItem(String data, String errMsg) {
            this.data = data;
            this.errMsg = errMsg;
        }

        /**
         * Leaves data null and errMsg at its default success text.
         */
        public FileItem() {
        }
    }
}

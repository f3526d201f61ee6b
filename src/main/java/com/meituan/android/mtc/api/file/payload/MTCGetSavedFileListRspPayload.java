/*
 * Response payload holding a list of saved-file records, each with a path, a creation time and a
 * size.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

import java.util.List;

@Keep
public class MTCGetSavedFileListRspPayload extends MTCBasePayload {
    public List<SavedFileData> fileList;

    /**
     * Stores the given list reference itself, so later changes to that list show here.
     */
    public MTCGetSavedFileListRspPayload(String requestId, @NonNull List<SavedFileData> listData) {
        super(requestId);
        this.fileList = listData;
    }

    /**
     * Leaves fileList null until it is assigned.
     */
    public MTCGetSavedFileListRspPayload() {
    }

    @Keep
    public static class SavedFileData {
        public String filePath;
        public long createTime;
        public long size;
    }
}

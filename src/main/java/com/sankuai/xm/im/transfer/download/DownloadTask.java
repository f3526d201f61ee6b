package com.sankuai.xm.im.transfer.download;

import com.sankuai.xm.im.message.bean.FileMessage;

/** A download the message handlers start by themselves (level 0), of one file type. */
public class DownloadTask extends TransferTask {
    private final int fileType;
    private final int subType;

    public DownloadTask(FileMessage message, String url, String path, int fileType, int subType) {
        super(message, url, path, 0);
        this.fileType = fileType;
        this.subType = subType;
    }

    public int getFileType() {
        return fileType;
    }

    public int getSubType() {
        return subType;
    }
}

package com.sankuai.xm.im.transfer.download;

import com.sankuai.xm.im.message.bean.FileMessage;

/**
 * One file to move for a message: from url to path. Level 1 is a task the user asked for; the
 * timestamp is when it was queued.
 */
public class TransferTask {
    private final FileMessage message;
    private final String url;
    private final String path;
    private final int level;
    private final long timestamp;

    public TransferTask(FileMessage message, String url, String path, int level) {
        this.message = message;
        this.url = url;
        this.path = path;
        this.level = level;
        this.timestamp = System.currentTimeMillis();
    }

    public FileMessage getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

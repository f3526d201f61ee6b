package com.sankuai.xm.file.bean;

/**
 * One file transfer as the file service reports it: its task id, its direction (1 download,
 * 2 upload) and the business type of its file (status: 2 image, 3 voice, 4 video, 5 file).
 */
public class FileTransferInfo {
    private final int taskId;
    private final int direction;
    private final int status;

    public FileTransferInfo(int taskId, int direction, int status) {
        this.taskId = taskId;
        this.direction = direction;
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getDirection() {
        return direction;
    }

    public int getStatus() {
        return status;
    }
}

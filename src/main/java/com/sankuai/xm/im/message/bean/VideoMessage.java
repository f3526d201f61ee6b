package com.sankuai.xm.im.message.bean;

/** A video message: the video file and its screenshot (downloadUrl on the server, thumbPath here). */
public class VideoMessage extends FileMessage {
    private String thumbPath;
    private String downloadUrl;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}

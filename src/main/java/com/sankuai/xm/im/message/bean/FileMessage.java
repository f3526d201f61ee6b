package com.sankuai.xm.im.message.bean;

import android.net.Uri;
import android.text.TextUtils;

/** A message with one file: its URL on the server, its local path and name, and its sub type. */
public class FileMessage extends MSCWebViewComponent {
    private String url;
    private String localPath;
    private String fileName;
    private int subType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The file on this device (the same as the local path). */
    public String getFilePath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** Only http and https URLs are downloaded. */
    public boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}

package com.sankuai.xm.im.message.bean;

/** A message that carries a file moved through the file service, known there by its file key. */
public abstract class MSCWebViewComponent extends BaseMessage {
    private String fileKey;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}

package com.sankuai.xm.im.message.bean;

/** A document file message. */
public class DocumentMessage extends FileMessage {
    public String getFileUrl() {
        return getUrl();
    }
}

package com.sankuai.xm.im.message.bean;

import com.sankuai.xm.base.tinyorm.annotation.Table;

/** Data added to a message after it was sent (a reaction, an edit), kept by the message's id. */
@Table(name = "addition", key = "msgId")
public class MsgAddition {
    private long msgId;
    private String content;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** An addition belongs to a message the server numbered. */
    public boolean valid() {
        return msgId > 0;
    }

    @Override
    public String toString() {
        return "MsgAddition{msgId=" + msgId + ", content=" + content + "}";
    }
}

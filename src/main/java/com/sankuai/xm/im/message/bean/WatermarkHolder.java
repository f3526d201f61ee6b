package com.sankuai.xm.im.message.bean;

/**
 * The identity and time stamps every IM message carries: its uuid (set by the sender), its id
 * (set by the server), the server stamp (sts) and the creation stamp (cts), both in milliseconds.
 */
public class WatermarkHolder {
    private String msgUuid;
    private long msgId;
    private long sts;
    private long cts;

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }
}

package com.sankuai.xm.im.cache.bean;

import com.sankuai.xm.im.message.bean.DBMessage;

/** A message as its table row holds it: with its sender, its peer and whether the peer read it. */
public class BaseDBMessage extends DBMessage {
    private long fromUid;
    private long peerUid;
    private int msgOppositeStatus;

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public int getMsgOppositeStatus() {
        return msgOppositeStatus;
    }

    public void setMsgOppositeStatus(int msgOppositeStatus) {
        this.msgOppositeStatus = msgOppositeStatus;
    }
}

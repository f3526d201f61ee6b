package com.sankuai.xm.im.message.bean;

/**
 * A message of the IM core that a data message cleans up: besides its chat, who sent it to whom,
 * from which apps, its direction and its public-account category.
 */
public class ImMessage extends BaseMessage {
    private int pubCategory;
    private long fromUid;
    private long toUid;
    private long peerUid;
    private short fromAppId;
    private short toAppId;
    private short peerAppId;
    private int direction;

    public void setPubCategory(int pubCategory) {
        this.pubCategory = pubCategory;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public void setFromAppId(short fromAppId) {
        this.fromAppId = fromAppId;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public void setPeerAppId(short peerAppId) {
        this.peerAppId = peerAppId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}

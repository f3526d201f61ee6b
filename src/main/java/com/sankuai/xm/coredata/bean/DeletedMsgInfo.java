/*
 * Immutable value holder: every field is final and set once by the constructor, and each getter
 * returns its field unchanged, so an instance can be shared across threads after construction.
 */
package com.sankuai.xm.coredata.bean;

/** A message the server deleted: its uuid and id, its sender, apps and creation stamp. */
public class DeletedMsgInfo {
    private final String uuid;
    private final long msgId;
    private final long senderUid;
    private final long cts;
    private final short fromAppId;
    private final short toAppId;

    /**
     * Stores the arguments as given, with no checks, so a null uuid stays null.
     */
    public DeletedMsgInfo(String uuid, long msgId, long senderUid, long cts, short fromAppId, short toAppId) {
        this.uuid = uuid;
        this.msgId = msgId;
        this.senderUid = senderUid;
        this.cts = cts;
        this.fromAppId = fromAppId;
        this.toAppId = toAppId;
    }

    public String getUuid() {
        return uuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public long getCts() {
        return cts;
    }

    public short getFromAppId() {
        return fromAppId;
    }

    public short getToAppId() {
        return toAppId;
    }
}

/*
 * Holds one group read-sync entry, made of a message uuid, a target uid and a message id, and
 * converts it to and from bytes under its own URI. The fields are pushed and popped in the same
 * order: a string, then two longs.
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

/**
 * 群内消息已读同步条目
 */
public final class GroupOppositeSyncReadItem extends ProtoPacket {

    /**
     * 消息uuid
     */
    public String msgUuid;
    public long toUid;
    /**
     * 消息id
     */
    public long msgId;

    /**
     * 消息id
     */
    public final void setMsgId(final long msgId) {
        this.msgId = msgId;
    }

    /**
     * 消息id
     */
    public final long getMsgId() {
        return msgId;
    }

    /**
     * 消息uuid
     */
    public final void setMsgUuid(final String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public final void setToUid(final long toUid) {
        this.toUid = toUid;
    }

    // 解包
    @Override
    public final void unmarshall(final byte[] data) {
        // Base decode comes first. The pops then read msgUuid, toUid and msgId in the order
        // marshall wrote them.
        super.unmarshall(data);
        msgUuid = popString();
        toUid = popLong();
        msgId = popLong();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        // This fixed URI differs from those of the outer group packets in this package.
        setUri(26279986);
        pushString(msgUuid);
        pushLong(toUid);
        pushLong(msgId);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append("PGroupOppositeSyncReadItem{").append("msgUuid=").append(this.msgUuid).append(", toUid=").append(this.toUid).append(", msgId=").append(this.msgId)
                .append("}");
        return ret.toString();
    }

}

/*
 * Describes one read-sync entry for a public-account chat: chat id, type, peer uid, peer app id,
 * channel and an sts value, all of fixed width. marshall() pushes them under a fixed URI and
 * unmarshall() pops them in the same order. Unlike the chat entry, this one carries no array, so
 * every field has a fixed width.
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

/**
 * 公众号点对点已读类型
 */
public final class PubOppositeSyncReadItem extends ProtoPacket {

    /**
     * chatId
     */
    public long chatId;
    /**
     * 类型
     */
    public byte type;
    /**
     * 对端uid
     */
    public long peerUid;
    /**
     * 对端appId
     */
    public short peerAppId;
    public short channel;
    /**
     * sts
     */
    public long sts;

    /**
     * chatId
     */
    public final void setChatId(final long chatId) {
        this.chatId = chatId;
    }

    /**
     * chatId
     */
    public final long getChatId() {
        return chatId;
    }

    /**
     * 类型
     */
    public final void setType(final byte type) {
        this.type = type;
    }

    /**
     * 对端uid
     */
    public final void setPeerUid(final long peerUid) {
        this.peerUid = peerUid;
    }

    /**
     * 对端appId
     */
    public final void setPeerAppId(final short peerAppId) {
        this.peerAppId = peerAppId;
    }

    public final void setChannel(final short channel) {
        this.channel = channel;
    }

    /**
     * sts
     */
    public final void setSts(final long sts) {
        // Stored as given; no range check is made on the value.
        this.sts = sts;
    }

    /**
     * 对端appId
     */
    public final short getPeerAppId() {
        return peerAppId;
    }

    /**
     * 对端uid
     */
    public final long getPeerUid() {
        return peerUid;
    }

    public final short getChannel() {
        return channel;
    }

    /**
     * sts
     */
    public final long getSts() {
        return sts;
    }

    // 解包
    @Override
    public final void unmarshall(final byte[] data) {
        // Base decode comes first, then the six body fields in push order.
        super.unmarshall(data);
        chatId = popLong();
        type = popByte();
        // peerUid sits between type and peerAppId. The chat entry has no such slot, so the two
        // layouts cannot be swapped for each other.
        peerUid = popLong();
        peerAppId = popShort();
        channel = popShort();
        // sts is the last field, and decoding ends after it.
        sts = popLong();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        // This fixed URI differs from the chat entry's URI.
        setUri(26869817);
        pushLong(chatId);
        pushByte(type);
        pushLong(peerUid);
        pushShort(peerAppId);
        pushShort(channel);
        pushLong(sts);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append("PPubOppositeSyncReadItem{").append("chatId=").append(this.chatId).append(", type=").append(this.type).append(", peerUid=").append(this.peerUid).append(", peerAppId=").append(this.peerAppId)
                .append(", channel=").append(this.channel).append(", sts=").append(this.sts).append("}");
        return ret.toString();
    }

}

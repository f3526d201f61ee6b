/*
 * Describes one chat read-sync entry: a chat id, a type byte, a peer app id, a channel and the ids
 * of the read messages, serialized under a fixed URI. marshall() writes a long, a byte, two shorts
 * and then the id array, and unmarshall() pops them in that order. Any new field therefore has to
 * be added at the same position in both methods.
 */
package com.sankuai.xm.base.proto.opposite;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;

/**
 * 会话消息已读同步条目
 */
public final class IMOppositeSyncReadItem extends ProtoPacket {

    /**
     * 会话Id
     */
    public long chatId;
    /**
     * 类型
     */
    public byte type;
    /**
     * 对端appId
     */
    public short peerAppId;
    public short channel;
    /**
     * 消息id集合
     */
    public long[] msgIds;

    /**
     * 会话Id
     */
    public final void setChatId(final long chatId) {
        this.chatId = chatId;
    }

    /**
     * 会话Id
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

    public final void setChannel(final short channel) {
        this.channel = channel;
    }

    /**
     * 消息id集合
     */
    public final long[] getMsgIds() {
        return msgIds;
    }

    /**
     * 消息id集合
     */
    public final void setMsgIds(final long[] msgIds) {
        // Stores the caller's array itself, so later changes to that array appear in the next
        // marshall().
        this.msgIds = msgIds;
    }

    /**
     * 对端appId
     */
    public final void setPeerAppId(final short peerAppId) {
        this.peerAppId = peerAppId;
    }

    /**
     * 对端appId
     */
    public final short getPeerAppId() {
        return peerAppId;
    }

    public final short getChannel() {
        return channel;
    }

    // 解包
    @Override
    public final void unmarshall(final byte[] data) {
        super.unmarshall(data);
        // Each pop must match the type pushed at the same position. Popping a short where a byte
        // was written would shift every later field.
        chatId = popLong();
        type = popByte();
        peerAppId = popShort();
        channel = popShort();
        msgIds = popLongArray();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        setUri(26279981);
        pushLong(chatId);
        pushByte(type);
        pushShort(peerAppId);
        pushShort(channel);
        // The id array is the only variable-length field, and it comes after all the fixed-width
        // ones.
        pushLongArray(msgIds);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        // msgIds is appended as an array object, so the output shows its identity string rather
        // than the ids.
        ret.append("PIMOppositeSyncReadItem{").append("chatId=").append(this.chatId).append(", type=").append(this.type).append(", peerAppId=").append(this.peerAppId).append(", channel=").append(this.channel)
                .append(", msgIds=").append(this.msgIds).append("}");
        return ret.toString();
    }

}

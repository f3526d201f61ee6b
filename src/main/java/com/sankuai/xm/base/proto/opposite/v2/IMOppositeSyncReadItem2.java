/*
 * A second form of the chat read-sync entry, built on ProtoPacketV2: the same chat id, type, peer
 * app id, channel and message id array, followed by a message uuid. It calls setPacketUri and
 * overrides unmarshallPacket, where the first form uses setUri and unmarshall, and it has its own
 * URI. Field order in marshall() and unmarshallPacket() must stay matched, with msgUuid last in
 * both.
 */
package com.sankuai.xm.base.proto.opposite.v2;

import com.sankuai.xm.base.proto.protobase.ProtoPacketV2;

/**
 * 会话消息已读同步条目
 */
public final class IMOppositeSyncReadItem2 extends ProtoPacketV2 {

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
     * 消息UUID
     */
    public String msgUuid;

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
        this.msgIds = msgIds;
    }

    /**
     * 对端appId
     */
    public final short getPeerAppId() {
        return peerAppId;
    }

    /**
     * 消息UUID
     */
    public final void setMsgUuid(final String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public final short getChannel() {
        return channel;
    }

    /**
     * 对端appId
     */
    public final void setPeerAppId(final short peerAppId) {
        this.peerAppId = peerAppId;
    }

    /**
     * 消息UUID
     */
    public final String getMsgUuid() {
        return msgUuid;
    }

    // 解包
    @Override
    public final void unmarshallPacket(final byte[] data) {
        // The V2 base decode runs first, so the pops below start at the body.
        super.unmarshallPacket(data);
        chatId = popLong();
        type = popByte();
        peerAppId = popShort();
        channel = popShort();
        msgIds = popLongArray();
        // msgUuid is read after the id array, in the same place marshall writes it. The first-form
        // entry ends at the array.
        msgUuid = popString();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        // This URI differs from that of the first-form chat entry.
        setPacketUri(26279991);
        pushLong(chatId);
        pushByte(type);
        pushShort(peerAppId);
        pushShort(channel);
        pushLongArray(msgIds);
        pushString(msgUuid);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        // As in the first form, msgIds prints as an array object rather than as its ids.
        ret.append("PIMOppositeSyncReadItem2{").append("chatId=").append(this.chatId).append(", type=").append(this.type).append(", peerAppId=").append(this.peerAppId).append(", channel=").append(this.channel)
                .append(", msgIds=").append(this.msgIds).append("}");
        return ret.toString();
    }

}

/*
 * A V2 form of the public-account read-sync entry: the six fixed-width fields of the first form,
 * followed by a sid string. It sets its URI through setPacketUri and decodes through
 * unmarshallPacket on ProtoPacketV2. The push order in marshall() must match the pop order there,
 * field by field.
 */
package com.sankuai.xm.base.proto.opposite.v2;

import com.sankuai.xm.base.proto.protobase.ProtoPacketV2;

/**
 * 公众号消息已读点对点数据
 */
public final class PubOppositeSyncReadItem2 extends ProtoPacketV2 {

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
    public String sid;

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
     * sts
     */
    public final void setSts(final long sts) {
        this.sts = sts;
    }

    /**
     * sts
     */
    public final long getSts() {
        return sts;
    }

    /**
     * Stored as given; marshall pushes it unchanged as the last field.
     */
    public final void setSid(final String sid) {
        this.sid = sid;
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

    public final String getSid() {
        return sid;
    }

    public final short getChannel() {
        return channel;
    }

    // 解包
    @Override
    public final void unmarshallPacket(final byte[] data) {
        // The V2 base decode comes first, then the body fields in push order.
        super.unmarshallPacket(data);
        chatId = popLong();
        type = popByte();
        peerUid = popLong();
        peerAppId = popShort();
        channel = popShort();
        sts = popLong();
        // sid is the only variable-length field and is read last, after sts.
        sid = popString();
    }

    // 打包
    @Override
    public final byte[] marshall() {
        // This URI differs from that of the first-form public-account entry.
        setPacketUri(26869826);
        pushLong(chatId);
        pushByte(type);
        pushLong(peerUid);
        pushShort(peerAppId);
        pushShort(channel);
        pushLong(sts);
        pushString(sid);
        return super.marshall();
    }

    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append("PPubOppositeSyncReadItem2{").append("chatId=").append(this.chatId).append(", type=").append(this.type).append(", peerUid=").append(this.peerUid).append(", peerAppId=").append(this.peerAppId)
                .append(", channel=").append(this.channel).append(", sts=").append(this.sts).append(", sid=").append(this.sid).append("}");
        return ret.toString();
    }

}

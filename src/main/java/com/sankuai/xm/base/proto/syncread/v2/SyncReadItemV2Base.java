/*
 * Field holder for the V2 read-sync items. It mirrors SyncReadItemBase and adds a sid string; the
 * subclasses decide which fields go on the wire.
 */
package com.sankuai.xm.base.proto.syncread.v2;

import com.sankuai.xm.base.proto.protobase.PacketV2;

public class SyncReadItemV2Base extends PacketV2 {
    public long chatId;
    /**
     * Only PPubSyncReadItem2 writes or reads peerUid.
     */
    public long peerUid;
    /**
     * stamp and type have no getters here; the subclasses use the fields directly when marshalling
     * and unmarshalling.
     */
    public long stamp;
    public long sts;
    public byte type;
    /**
     * channel and peerAppId start at 0, while sid stays null until it is set or decoded.
     */
    public short channel = 0;
    public String sid;
    public short peerAppId = 0;

    public final short getChannel() {
        return this.channel;
    }

    public final long getChatId() {
        return this.chatId;
    }

    public final short getPeerAppId() {
        return this.peerAppId;
    }

    public final long getPeerUid() {
        return this.peerUid;
    }

    public final String getSid() {
        return this.sid;
    }

    public final long getSts() {
        return this.sts;
    }

    public final void setChannel(short channel) {
        this.channel = channel;
    }

    public final void setChatId(long chatId) {
        this.chatId = chatId;
    }

    // Sets the peer app id
    public final void setPeerAppId(short peerAppId) {
        this.peerAppId = peerAppId;
    }

    public final void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public final void setSid(String sid) {
        this.sid = sid;
    }

    public final void setSts(long sts) {
        this.sts = sts;
    }

    public final void setType(byte type) {
        this.type = type;
    }
}

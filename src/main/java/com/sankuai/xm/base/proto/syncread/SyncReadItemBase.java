/*
 * Shared fields and accessors for the V1 read-sync items. It marshals nothing itself, so each
 * subclass chooses which fields go on the wire and in what order.
 */
package com.sankuai.xm.base.proto.syncread;

import com.sankuai.xm.base.proto.protobase.PacketV1;

public class SyncReadItemBase extends PacketV1 {
    public long chatId;
    /**
     * Only PPubSyncReadItem reads or writes peerUid; in PIMSyncReadItem it keeps whatever was last
     * set.
     */
    public long peerUid;
    /**
     * stamp has no getter or setter here; the subclasses read and write it directly.
     */
    public long stamp;
    public long sts;
    public byte type;
    /**
     * peerAppId and channel start at 0, so an item marshalled without setting them sends zeros for
     * both.
     */
    public short peerAppId = 0;
    public short channel = 0;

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

    public final long getSts() {
        return this.sts;
    }

    public final byte getType() {
        return this.type;
    }

    public final void setChannel(short channel) {
        this.channel = channel;
    }

    public final void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public final void setPeerAppId(short peerAppId) {
        this.peerAppId = peerAppId;
    }

    public final void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public final void setSts(long sts) {
        this.sts = sts;
    }

    public final void setType(byte type) {
        this.type = type;
    }
}

/*
 * Packs and unpacks one read-sync item as a PacketV1 body of fixed-width fields. marshal sets the
 * URI and then pushes chatId, stamp, type, peerAppId, sts and channel, and unmarshal pops them in
 * that same order, so the two lists must change together. peerUid is neither written nor read in
 * this layout.
 */
package com.sankuai.xm.base.proto.syncread;

public final class PIMSyncReadItem extends SyncReadItemBase {
    @Override
    public final void unmarshal(byte[] bArr) {
        super.unmarshal(bArr);
        this.chatId = popLong();
        this.stamp = popLong();
        this.type = popByte();
        this.peerAppId = popShort();
        this.sts = popLong();
        this.channel = popShort();
    }

    @Override
    public final byte[] marshal() {
        setUri(26279959);
        pushLong(this.chatId);
        pushLong(this.stamp);
        pushByte(this.type);
        pushShort(this.peerAppId);
        pushLong(this.sts);
        pushShort(this.channel);
        return super.marshal();
    }

    @Override
    public final String toString() {
        return "PIMSyncReadItem{chatId=" + this.chatId + ", stamp=" + this.stamp + ", type=" + ((int) this.type) + ", peerAppId=" + ((int) this.peerAppId) + ", sts=" + this.sts + ", channel=" + ((int) this.channel) + '}';
    }
}

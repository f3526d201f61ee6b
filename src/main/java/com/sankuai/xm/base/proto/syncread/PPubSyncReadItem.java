/*
 * Same scheme as PIMSyncReadItem, but under URI 26869802 and with peerUid, a long, placed between
 * type and peerAppId.
 */
package com.sankuai.xm.base.proto.syncread;

public final class PPubSyncReadItem extends SyncReadItemBase {
    @Override
    public final void unmarshal(byte[] bArr) {
        super.unmarshal(bArr);
        this.chatId = popLong();
        this.stamp = popLong();
        this.type = popByte();
        // peerUid must be popped right after type, matching its slot in marshal; reading it in any
        // other position would misalign every later field.
        this.peerUid = popLong();
        this.peerAppId = popShort();
        this.sts = popLong();
        this.channel = popShort();
    }

    @Override
    public final byte[] marshal() {
        setUri(26869802);
        pushLong(this.chatId);
        pushLong(this.stamp);
        pushByte(this.type);
        pushLong(this.peerUid);
        pushShort(this.peerAppId);
        pushLong(this.sts);
        pushShort(this.channel);
        return super.marshal();
    }

    @Override
    public final String toString() {
        return "PPubSyncReadItem{chatId=" + this.chatId + ", stamp=" + this.stamp + ", type=" + ((int) this.type) + ", peerUid=" + this.peerUid + ", peerAppId=" + ((int) this.peerAppId) + ", sts=" + this.sts + ", channel=" + ((int) this.channel) + '}';
    }
}

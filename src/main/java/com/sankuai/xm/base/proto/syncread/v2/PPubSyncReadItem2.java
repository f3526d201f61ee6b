/*
 * V2 layout for the item that also carries peerUid. It writes chatId, stamp, type, peerUid,
 * peerAppId, sts, channel and sid under URI 26869828, and unmarshalV2 reads them back in that same
 * order.
 */
package com.sankuai.xm.base.proto.syncread.v2;

public final class PPubSyncReadItem2 extends SyncReadItemV2Base {
    @Override
    public final void unmarshalV2(byte[] bArr) {
        super.unmarshalV2(bArr);
        this.chatId = popLong();
        this.stamp = popLong();
        this.type = popByte();
        // peerUid follows type here, while PIMSyncReadItem2 has no peerUid on the wire at all.
        this.peerUid = popLong();
        this.peerAppId = popShort();
        this.sts = popLong();
        this.channel = popShort();
        this.sid = popString();
    }

    @Override
    public final byte[] marshal() {
        setUriV2(26869828);
        pushLong(this.chatId);
        pushLong(this.stamp);
        pushByte(this.type);
        pushLong(this.peerUid);
        pushShort(this.peerAppId);
        pushLong(this.sts);
        pushShort(this.channel);
        pushString(this.sid);
        return super.marshal();
    }

    @Override
    public final String toString() {
        return "PPubSyncReadItem2{chatId=" + this.chatId + ", stamp=" + this.stamp + ", type=" + ((int) this.type) + ", peerUid=" + this.peerUid + ", peerAppId=" + ((int) this.peerAppId) + ", sts=" + this.sts + ", channel=" + ((int) this.channel) + ", sid=" + this.sid + '}';
    }
}

/*
 * V2 form of the IM read-sync item: the same fixed fields as the V1 layout plus a trailing sid
 * string. marshal sets URI 26279994 through setUriV2, and unmarshalV2 reads the fields back in the
 * same order.
 */
package com.sankuai.xm.base.proto.syncread.v2;

public final class PIMSyncReadItem2 extends SyncReadItemV2Base {
    @Override
    public final void unmarshalV2(byte[] bArr) {
        super.unmarshalV2(bArr);
        this.chatId = popLong();
        this.stamp = popLong();
        this.type = popByte();
        this.peerAppId = popShort();
        this.sts = popLong();
        this.channel = popShort();
        this.sid = popString();
    }

    @Override
    public final byte[] marshal() {
        setUriV2(26279994);
        pushLong(this.chatId);
        pushLong(this.stamp);
        pushByte(this.type);
        pushShort(this.peerAppId);
        pushLong(this.sts);
        pushShort(this.channel);
        // sid comes last in both methods, so a new field must be placed in the same position in
        // marshal and in unmarshalV2.
        pushString(this.sid);
        return super.marshal();
    }

    @Override
    public final String toString() {
        return "PIMSyncReadItem2{chatId=" + this.chatId + ", stamp=" + this.stamp + ", type=" + ((int) this.type) + ", peerAppId=" + ((int) this.peerAppId) + ", sts=" + this.sts + ", channel=" + ((int) this.channel) + ", sid=" + this.sid + '}';
    }
}

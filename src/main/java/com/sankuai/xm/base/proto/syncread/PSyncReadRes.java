/*
 * A PacketV1 reply whose body holds one string. unmarshal lets the superclass parse the bytes
 * first, then pops that string as msgUuid.
 */
package com.sankuai.xm.base.proto.syncread;

import com.sankuai.xm.base.proto.protobase.PacketV1;

public final class PSyncReadRes extends PacketV1 {
    public String msgUuid;

    @Override
    public final void unmarshal(byte[] bArr) {
        super.unmarshal(bArr);
        this.msgUuid = popString();
    }

    public final String getMsgUuid() {
        return this.msgUuid;
    }

    @Override
    public final String toString() {
        return "PSyncReadRes{msgUuid=" + this.msgUuid + '}';
    }
}

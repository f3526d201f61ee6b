/*
 * Decodes an incoming read-sync message held in a PacketV1. decode unmarshals the raw bytes into
 * the packet, then pops uid, device type, a list of byte-array payloads and two strings, in that
 * fixed order. The first string fills this object's deviceId and the second the packet's own
 * device id; toString prints the second one.
 */
package com.sankuai.xm.base.proto.syncread;

import com.sankuai.xm.base.proto.protobase.Packet;
import com.sankuai.xm.base.proto.protobase.PacketFormatV1;
import com.sankuai.xm.base.proto.protobase.PacketV1;

public final class PSyncRead extends SyncReadBase<PacketFormatV1> {
    public PSyncRead() {
        this.packet = new PacketV1();
    }

    @Override
    public final int getCommandType() {
        // The command type is the URI held by the packet, so it reflects incoming bytes only after
        // decode has run.
        return ((PacketV1) this.packet).getUri();
    }

    public final void decode(byte[] bArr) {
        ((PacketV1) this.packet).unmarshal(bArr);
        this.uid = ((PacketV1) this.packet).popLong();
        this.deviceType = ((PacketV1) this.packet).popByte();
        this.payloads = ((PacketV1) this.packet).popByteArrays();
        this.deviceId = ((PacketV1) this.packet).popString();
        // The next string is stored on the packet itself
        ((PacketV1) this.packet).setDeviceId(((PacketV1) this.packet).popString());
    }

    @Override
    public final String toString() {
        return "PSyncRead{uid=" + this.uid + ", deviceType=" + ((int) this.deviceType) + ", deviceId=" + ((PacketV1) this.packet).getDeviceId() + '}';
    }

    @Override
    public final Packet getPacket() {
        return (PacketV1) this.packet;
    }
}

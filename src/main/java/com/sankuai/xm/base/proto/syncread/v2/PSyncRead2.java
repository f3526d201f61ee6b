/*
 * V2 counterpart of PSyncRead. decode unmarshals the bytes into a PacketV2 through unmarshalV2,
 * then pops uid, device type, the payload arrays and two strings in the same order as the V1
 * class. The second string is kept as the packet's V2 device id, which toString prints.
 */
package com.sankuai.xm.base.proto.syncread.v2;

import com.sankuai.xm.base.proto.protobase.Packet;
import com.sankuai.xm.base.proto.protobase.PacketFormatV2;
import com.sankuai.xm.base.proto.protobase.PacketV2;
import com.sankuai.xm.base.proto.syncread.SyncReadBase;

public final class PSyncRead2 extends SyncReadBase<PacketFormatV2> {
    public PSyncRead2() {
        this.packet = new PacketV2();
    }

    @Override
    public final int getCommandType() {
        // Reads the V2 URI from the packet, which only holds the incoming value once decode has
        // run.
        return ((PacketV2) this.packet).getUriV2();
    }

    public final void decode(byte[] bArr) {
        ((PacketV2) this.packet).unmarshalV2(bArr);
        this.uid = ((PacketV2) this.packet).popLong();
        this.deviceType = ((PacketV2) this.packet).popByte();
        this.payloads = ((PacketV2) this.packet).popByteArrays();
        this.deviceId = ((PacketV2) this.packet).popString();
        // The next string is stored on the packet itself
        ((PacketV2) this.packet).setDeviceIdV2(((PacketV2) this.packet).popString());
    }

    @Override
    public final String toString() {
        return "PSyncRead2{uid=" + this.uid + ", deviceType=" + ((int) this.deviceType) + ", deviceId" + ((PacketV2) this.packet).getDeviceIdV2() + '}';
    }

    @Override
    public final Packet getPacket() {
        return (PacketV2) this.packet;
    }

    /**
     * Returns the same instance as getPacket, already typed as PacketV2, so callers need no cast.
     */
    public final PacketV2 getProto() {
        return (PacketV2) this.packet;
    }
}

/*
 * Base for requests that extend SendRequest and carry a PacketV2, which the constructor creates.
 * The device id accessors read and write that packet's V2 device id rather than a field here,
 * while the tag is kept only in this object. getProto and getPacket both return the same packet
 * instance.
 */
package com.sankuai.xm.base.proto.send.v2;

import com.sankuai.xm.base.proto.protobase.Packet;
import com.sankuai.xm.base.proto.protobase.PacketFormatV2;
import com.sankuai.xm.base.proto.protobase.PacketV2;
import com.sankuai.xm.base.proto.send.SendRequest;

public abstract class SendV2Base extends SendRequest<PacketFormatV2> {
    public String tag;

    public SendV2Base() {
        packet = new PacketV2();
    }

    public final String getDeviceId() {
        return ((PacketV2) packet).getDeviceIdV2();
    }

    public final void setDeviceId(String deviceId) {
        ((PacketV2) packet).setDeviceIdV2(deviceId);
    }

    public final String getTag() {
        return tag;
    }

    public final PacketV2 getProto() {
        return (PacketV2) packet;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public final Packet getPacket() {
        return (PacketV2) packet;
    }
}

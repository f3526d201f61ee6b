package com.sankuai.xm.base.proto.protobase;

/**
 * The first version's packet; subclasses push their fields and call marshal(), and pop them after
 * unmarshal(). The device id is the one the packet was sent from.
 */
public class PacketV1 extends Packet implements PacketFormatV1 {
    private String deviceId;

    public final void setUri(int uri) {
        this.type = uri;
    }

    public final int getUri() {
        return this.type;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public byte[] marshal() {
        return build();
    }

    public void unmarshal(byte[] data) {
        parse(data);
    }
}

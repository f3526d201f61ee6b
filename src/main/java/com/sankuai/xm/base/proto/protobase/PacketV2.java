package com.sankuai.xm.base.proto.protobase;

/**
 * The second version's packet, with the same wire form as PacketV1 under its V2 names.
 */
public class PacketV2 extends Packet implements PacketFormatV2 {
    private String deviceId;

    public final void setUriV2(int uri) {
        this.type = uri;
    }

    public final int getUriV2() {
        return this.type;
    }

    public final void setDeviceIdV2(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceIdV2() {
        return deviceId;
    }

    public byte[] marshal() {
        return build();
    }

    public void unmarshalV2(byte[] data) {
        parse(data);
    }
}

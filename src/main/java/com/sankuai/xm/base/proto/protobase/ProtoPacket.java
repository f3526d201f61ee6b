package com.sankuai.xm.base.proto.protobase;

/**
 * A packet of the IM link: its uri names the command; subclasses push their fields and then call
 * marshall(), and read them back after unmarshall().
 */
public class ProtoPacket extends Packet {
    public String deviceId;

    public final void setUri(int uri) {
        this.type = uri;
    }

    public final int getUri() {
        return this.type;
    }

    public byte[] marshall() {
        return build();
    }

    public void unmarshall(byte[] data) {
        parse(data);
    }
}

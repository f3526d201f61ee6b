package com.sankuai.xm.base.proto.protobase;

/**
 * The second version's packet: the same wire form, entered through setPacketUri and
 * unmarshallPacket.
 */
public class ProtoPacketV2 extends ProtoPacket {

    public final void setPacketUri(int uri) {
        setUri(uri);
    }

    public void unmarshallPacket(byte[] data) {
        unmarshall(data);
    }
}

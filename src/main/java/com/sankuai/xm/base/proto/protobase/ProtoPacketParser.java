package com.sankuai.xm.base.proto.protobase;

/**
 * Reads the header of raw link data (size, uri, sequence id); null when it is no packet.
 */
public final class ProtoPacketParser {

    private ProtoPacketParser() {
    }

    public static ProtoPacket parse(byte[] rawData) {
        if (rawData == null || rawData.length < Packet.HEADER_SIZE) {
            return null;
        }
        ProtoPacket packet = new ProtoPacket();
        packet.unmarshall(rawData);
        return packet;
    }
}

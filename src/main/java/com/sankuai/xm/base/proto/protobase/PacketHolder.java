package com.sankuai.xm.base.proto.protobase;

/**
 * Holds the packet of a request in the given format; getPacket() gives it as a packet.
 */
public abstract class PacketHolder<T extends PacketFormat> {
    public PacketFormat packet;

    public abstract Packet getPacket();
}

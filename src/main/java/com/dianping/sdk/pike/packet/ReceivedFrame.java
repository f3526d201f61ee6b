package com.dianping.sdk.pike.packet;

/**
 * One Pike frame: the id of the exchange it belongs to, its command type, its JSON data and
 * binary payload, and the hash PacketCodec computes over its encoded form.
 */
public class ReceivedFrame {
    public final String id;
    public final PikePacket packet;
    public int type;
    public String data;
    public byte[] payload;
    public int hash;

    /** A frame carrying the packet (its command, data and payload). */
    public ReceivedFrame(String id, PikePacket packet) {
        this.id = id;
        this.packet = packet;
        if (packet != null) {
            this.type = packet.command();
            this.data = packet.data();
            this.payload = packet.payload();
        }
    }

    /** A frame read off the wire. */
    public ReceivedFrame(String id, int type, String data, byte[] payload) {
        this.id = id;
        this.packet = null;
        this.type = type;
        this.data = data;
        this.payload = payload;
    }
}

package com.dianping.sdk.pike.util;

import com.dianping.sdk.pike.packet.ReceivedFrame;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The Pike frame layout: command type (int), id length (int, -1 for none) and UTF-8 id, data
 * length (int, -1 for none) and UTF-8 data, then the payload to the end. Ints are big-endian.
 */
public final class PacketCodec {
    private PacketCodec() {
    }

    public static byte[] encode(ReceivedFrame frame) {
        byte[] id = frame.id == null ? null : frame.id.getBytes(StandardCharsets.UTF_8);
        byte[] data = frame.data == null ? null : frame.data.getBytes(StandardCharsets.UTF_8);
        byte[] payload = frame.payload == null ? new byte[0] : frame.payload;
        ByteBuffer buffer = ByteBuffer.allocate(12 + length(id) + length(data) + payload.length);
        buffer.putInt(frame.type);
        putChunk(buffer, id);
        putChunk(buffer, data);
        buffer.put(payload);
        return buffer.array();
    }

    /** The frame in the bytes, or null when they are not a whole frame. */
    public static ReceivedFrame decode(byte[] bytes) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            int type = buffer.getInt();
            String id = getChunk(buffer);
            String data = getChunk(buffer);
            byte[] payload = new byte[buffer.remaining()];
            buffer.get(payload);
            ReceivedFrame frame = new ReceivedFrame(id, type, data, payload);
            frame.hash = computeHash(frame);
            return frame;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The hash of the frame's encoded bytes. */
    public static int computeHash(ReceivedFrame frame) {
        return Arrays.hashCode(encode(frame));
    }

    private static int length(byte[] chunk) {
        return chunk == null ? 0 : chunk.length;
    }

    private static void putChunk(ByteBuffer buffer, byte[] chunk) {
        buffer.putInt(chunk == null ? -1 : chunk.length);
        if (chunk != null) {
            buffer.put(chunk);
        }
    }

    private static String getChunk(ByteBuffer buffer) {
        int length = buffer.getInt();
        if (length == -1) {
            return null;
        }
        if (length < 0 || length > buffer.remaining()) {
            throw new IllegalArgumentException("bad chunk length " + length);
        }
        byte[] chunk = new byte[length];
        buffer.get(chunk);
        return new String(chunk, StandardCharsets.UTF_8);
    }
}

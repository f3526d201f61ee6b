/*
 * Subclasses push fields into an in-memory buffer and then call build(), which puts the header in
 * front and takes a new sequence id from a counter shared by every packet in the process. On the
 * receiving side, parse wraps the bytes and reads the header. Each pop then reads the next field,
 * so pops must come in the same order and types as the pushes. Pops before parse find no reader
 * and throw NullPointerException.
 */
package com.sankuai.xm.base.proto.protobase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the IM protocol's packets. On the wire a packet is a header (total size, uri, sequence
 * id, each a big-endian int) and a body of the fields its subclass pushes, in push order. A string
 * is its UTF-8 length and bytes (length -1 for null), an array its count and items.
 */
public abstract class Packet {
    /**
     * Three 4-byte ints: size, type and seqId.
     */
    public static final int HEADER_SIZE = 12;
    /**
     * Process-wide, so ids grow across all packet types; the first build gets 1.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    public int type;
    public int seqId;
    public int size;

    private ByteArrayOutputStream body = new ByteArrayOutputStream();
    /**
     * Writes straight through to body without buffering, so pushBytes can mix writer and
     * body.write and keep field order.
     */
    private DataOutputStream writer = new DataOutputStream(body);
    private ByteBuffer reader;

    /** The header and every field pushed so far; the pushed fields are then cleared. */
    protected final byte[] build() {
        byte[] fields = body.toByteArray();
        // Empties the buffer, so a second build without new pushes gives a header-only packet with
        // a fresh seqId.
        body.reset();
        seqId = SEQ.incrementAndGet();
        // Size counts the header too: two pushed ints give 8 field bytes and size 20.
        size = HEADER_SIZE + fields.length;
        // ByteBuffer is big-endian by default, matching DataOutputStream.
        return ByteBuffer.allocate(size).putInt(size).putInt(type).putInt(seqId).put(fields).array();
    }

    /** Reads the header of data; the pops then read its body. */
    protected final void parse(byte[] data) {
        reader = ByteBuffer.wrap(data);
        size = reader.getInt();
        type = reader.getInt();
        seqId = reader.getInt();
    }

    private DataOutputStream out() {
        return writer;
    }

    public final void pushByte(byte value) {
        try {
            out().writeByte(value);
        } catch (IOException ignored) {
        }
    }

    public final void pushShort(short value) {
        try {
            out().writeShort(value);
        } catch (IOException ignored) {
        }
    }

    public final void pushInt(int value) {
        try {
            out().writeInt(value);
        } catch (IOException ignored) {
        }
    }

    public final void pushLong(long value) {
        try {
            out().writeLong(value);
        } catch (IOException ignored) {
        }
    }

    /**
     * For example, the UTF-8 bytes of "ab" are written as length 2 and then the two bytes, six
     * bytes in all.
     */
    public final void pushBytes(byte[] value) {
        if (value == null) {
            pushInt(-1);
            return;
        }
        pushInt(value.length);
        body.write(value, 0, value.length);
    }

    public final void pushString(String value) {
        pushBytes(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public final void pushBytesArray(byte[][] value) {
        // A null array and an empty one both write count 0, so popBytesArray returns an empty
        // array for either.
        pushInt(value == null ? 0 : value.length);
        if (value != null) {
            for (byte[] item : value) {
                pushBytes(item);
            }
        }
    }

    public final void pushLongArray(long[] value) {
        pushInt(value == null ? 0 : value.length);
        if (value != null) {
            for (long item : value) {
                pushLong(item);
            }
        }
    }

    public final byte popByte() {
        return reader.get();
    }

    public final short popShort() {
        return reader.getShort();
    }

    public final int popInt() {
        return reader.getInt();
    }

    public final long popLong() {
        return reader.getLong();
    }

    public final byte[] popBytes() {
        int length = reader.getInt();
        // A length of -1 comes from pushBytes(null) and gives null back.
        if (length < 0) {
            return null;
        }
        byte[] value = new byte[length];
        reader.get(value);
        return value;
    }

    public final String popString() {
        byte[] value = popBytes();
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public final byte[][] popBytesArray() {
        byte[][] value = new byte[reader.getInt()][];
        for (int i = 0; i < value.length; i++) {
            value[i] = popBytes();
        }
        return value;
    }

    public final byte[][] popByteArrays() {
        return popBytesArray();
    }

    public final long[] popLongArray() {
        long[] value = new long[reader.getInt()];
        for (int i = 0; i < value.length; i++) {
            value[i] = reader.getLong();
        }
        return value;
    }
}

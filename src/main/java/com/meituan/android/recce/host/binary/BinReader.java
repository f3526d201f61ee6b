package com.meituan.android.recce.host.binary;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the binary batches the script side sends (view creation, children, props): little-endian
 * fixed-size values, signed LEB128 integers, and strings as a LEB128 byte length then UTF-8 bytes.
 */
public class BinReader {
    private final ByteBuffer buffer;

    public BinReader(byte[] bytes) {
        this(ByteBuffer.wrap(bytes));
    }

    private BinReader(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte getByte() {
        return buffer.get();
    }

    public boolean getBool() {
        return buffer.get() != 0;
    }

    public float getFloat() {
        return buffer.getFloat();
    }

    public double getDouble() {
        return buffer.getDouble();
    }

    public int getIntSignedLeb128() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = buffer.get();
            result |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0 && shift < 35);
        if (shift < 32 && (b & 0x40) != 0) {
            result |= -1 << shift;
        }
        return result;
    }

    public String getString() {
        int length = getIntSignedLeb128();
        String value = new String(buffer.array(), buffer.arrayOffset() + buffer.position(), length, StandardCharsets.UTF_8);
        advance(length);
        return value;
    }

    public int position() {
        return buffer.position();
    }

    public void setPosition(int position) {
        buffer.position(position);
    }

    public void advance(int count) {
        buffer.position(buffer.position() + count);
    }

    /** A reader over the same bytes from the current position, with its own position. */
    public BinReader slice() {
        return new BinReader(buffer.duplicate());
    }
}

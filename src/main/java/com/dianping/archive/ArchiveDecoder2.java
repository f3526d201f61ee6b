package com.dianping.archive;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the fields of one archived object (format in DPObject): nextTag gives each field's
 * tag, then exactly one read or skipField consumes its value.
 */
public class ArchiveDecoder2 {

    public final ByteBuffer buffer;

    public ArchiveDecoder2(byte[] data, int offset, int length) {
        this.buffer = ByteBuffer.wrap(data, offset, length);
    }

    /** Reads the object's type marker; returns its type hash. */
    public int readObjectStart() throws ArchiveException {
        expect('O');
        return u16();
    }

    /** The next field's tag, or 0 at the object's end. */
    public int nextTag() throws ArchiveException {
        return u16();
    }

    public int readInt() throws ArchiveException {
        expect('I');
        need(4);
        return buffer.getInt();
    }

    public boolean readBoolean() throws ArchiveException {
        int t = type();
        if (t != 'T' && t != 'F') {
            throw new ArchiveException("boolean expected, found " + (char) t);
        }
        return t == 'T';
    }

    /** A string, or null for a null value. */
    public String readString() throws ArchiveException {
        int t = type();
        if (t == 'N') {
            return null;
        }
        if (t != 'S') {
            throw new ArchiveException("string expected, found " + (char) t);
        }
        return chars(u16());
    }

    /** Reads any value: Integer, Boolean, String, null, DPObject or Object[]. */
    public Object readValue() throws ArchiveException {
        int t = type();
        switch (t) {
            case 'I':
                need(4);
                return buffer.getInt();
            case 'T':
                return Boolean.TRUE;
            case 'F':
                return Boolean.FALSE;
            case 'N':
                return null;
            case 'S':
                return chars(u16());
            case 'B':
                need(4);
                return chars(buffer.getInt());
            case 'O':
                buffer.position(buffer.position() - 1);
                return DPObject.read(this);
            case 'A':
                int count = u16();
                Object[] items = new Object[count];
                for (int i = 0; i < count; i++) {
                    items[i] = readValue();
                }
                return items;
            default:
                throw new ArchiveException("unknown value type " + t);
        }
    }

    /**
     * A nested object read into the factory's instance for its type (which decodes its own
     * fields), or null for a null value.
     */
    public <T> T readObject(ArrayFactory<T> factory) throws ArchiveException {
        need(1);
        if ((buffer.get(buffer.position()) & 0xFF) == 'N') {
            buffer.get();
            return null;
        }
        T instance = factory.createInstance(readObjectStart());
        if (instance instanceof ArchiveDecoder) {
            ((ArchiveDecoder) instance).decode(this);
        } else {
            while (nextTag() > 0) {
                skipField();
            }
        }
        return instance;
    }

    public void skipField() throws ArchiveException {
        readValue();
    }

    private int type() throws ArchiveException {
        need(1);
        return buffer.get() & 0xFF;
    }

    private void expect(char type) throws ArchiveException {
        int t = type();
        if (t != type) {
            throw new ArchiveException(type + " expected, found " + (char) t);
        }
    }

    private int u16() throws ArchiveException {
        need(2);
        return buffer.getShort() & 0xFFFF;
    }

    private String chars(int length) throws ArchiveException {
        need(length);
        String s = new String(buffer.array(), buffer.arrayOffset() + buffer.position(), length, StandardCharsets.UTF_8);
        buffer.position(buffer.position() + length);
        return s;
    }

    private void need(int n) throws ArchiveException {
        if (n < 0 || buffer.remaining() < n) {
            throw new ArchiveException("archive ends early");
        }
    }
}

/*
 * Reads a big-endian tagged binary archive from a byte array, one value at a time, through a
 * single shared read position. Each value starts with a one-byte tag: N for null, B boolean, D
 * double, S string, A array, O object. The array readers take a length and call the scalar readers
 * once per element, and readObject hands the stream to a Decoding instance, which reads its own
 * members. Readers must be called in the same order the values were written; skipAny passes over a
 * value of any tag without decoding it.
 */
package com.dianping.jscore.model;

import androidx.annotation.Keep;

import com.dianping.archive.ArchiveException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

@Keep
public class Unarchived {

    /**
     * Its position is the read cursor that every reader advances.
     */
    public ByteBuffer byteBuffer;

    /**
     * Scratch bytes reused across readString calls; replaced only when too small, never shrunk.
     */
    private byte[] __strBuf;
    private Charset charset = Charset.forName("utf-16le");
    private static final int STRING_JAVA_DECODE_LIMIT = 1500;

    public Unarchived(byte[] data) {
        this.byteBuffer = ByteBuffer.wrap(data);
        this.byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Peeks at the next tag: mark and reset put the position back, so the following read sees the
     * same byte.
     */
    public int getType() {
        ((Buffer) this.byteBuffer).mark();
        byte type = this.byteBuffer.get();
        ((Buffer) this.byteBuffer).reset();
        return type;
    }

    public void rewind() {
        ((Buffer) this.byteBuffer).rewind();
    }

    public <T> T[] readArray(DecodingFactory<T> factory) throws ArchiveException {
        byte type = this.byteBuffer.get(); // type

        // Null (tag N) yields an empty array from the factory rather than null.
        if (type == 'N') { // null object
            return factory.createArray(0);
        } else if (type == 'A') { // array type
            int length = this.readLength(); // length
            T[] array = factory.createArray(length);
            for (int i = 0; i < length; i++) {
                // Each element carries its own tag, so an element tagged N comes back as a plain
                // factory instance.
                array[i] = this.readObject(factory);
            }
            return array;
        }

        throw new ArchiveException("unable to read array (object): " + this);
    }

    public boolean[] readBoolArray() throws ArchiveException {
        byte type = this.byteBuffer.get(); // type

        if (type == 'N') { // null object
            return new boolean[0];
        } else if (type == 'A') { // array type
            int length = this.readLength(); // length
            boolean[] array = new boolean[length];
            for (int i = 0; i < length; i++) {
                array[i] = this.readBoolean();
            }
            return array;
        }

        throw new ArchiveException("unable to read array (object): " + this);
    }

    public boolean readBoolean() throws ArchiveException {
        byte type = this.byteBuffer.get(); // type

        if (type == 'N') {
            return false;
        } else if (type == 'B') {
            byte v = this.byteBuffer.get();
            // Only the byte 1 counts as true; any other value reads as false.
            return (v == 1);
        }
        throw new ArchiveException("unable to read boolean: " + this);
    }

    public double readDouble() throws ArchiveException {
        byte type = this.byteBuffer.get(); // type
        // Null reads as 0, so it cannot be told apart from a stored zero.
        if (type == 'N') {
            return 0;
        } else if (type == 'D') {
            return this.byteBuffer.getDouble(); // value
        }

        throw new ArchiveException("unable to read double: " + this);
    }

    public double[] readDoubleArray() throws ArchiveException {
        byte type = this.byteBuffer.get(); // type

        if (type == 'N') { // null object
            return new double[0];
        } else if (type == 'A') { // array type
            int length = this.readLength(); // length
            double[] array = new double[length];
            for (int i = 0; i < length; i++) {
                array[i] = this.readDouble();
            }
            return array;
        }

        throw new ArchiveException("unable to read array (object): " + this);
    }

    public <T> T readObject(DecodingFactory<T> factory) throws ArchiveException {
        byte type = this.byteBuffer.get(); // type
        if (type == 'N') {
            // A null object still gets a fresh instance, but nothing is decoded into it.
            return factory.createInstance();
        } else if (type == 'O') { // object type
            T instance = factory.createInstance();
            if (instance != null) {
                // The instance must implement Decoding; it then reads its own fields from this
                // same buffer.
                if (instance instanceof Decoding) {
                    ((Decoding) instance).decode(this);
                } else {
                    throw new ArchiveException("unable to decode class: " + instance.getClass().getSimpleName());
                }
            } else {
                throw new ArchiveException("unable to create instance");
            }

            return instance;
        }

        throw new ArchiveException("unable to read object: " + this);
    }

    public String readString() throws ArchiveException {
        byte type = this.byteBuffer.get(); // type
        if (type == 'S') { // string type
            // The length counts bytes of UTF-16LE data, not chars.
            int length = this.readLength(); // length
            // Rounds up to the next whole 4096 bytes, adding a block when already aligned: 5000
            // becomes 8192, 4096 also becomes 8192, and 0 becomes 4096.
            int realNeedLength = (length / 4096 + 1) * 4096;
            if (__strBuf == null || __strBuf.length < realNeedLength) {
                __strBuf = new byte[realNeedLength];
            }
            this.byteBuffer.get(__strBuf, 0, length);
            CharBuffer value = null;
            try {

                // Strings over 1500 bytes use the Charset's own decode, which replaces bad input;
                // shorter ones use UnicodeDecoder set to the same replace actions.
                if (length > STRING_JAVA_DECODE_LIMIT) {
                    value = charset.decode(ByteBuffer.wrap(__strBuf, 0, length));
                } else {
                    CharsetDecoder decoder = new UnicodeDecoder(charset, 2);
                    decoder.onMalformedInput(CodingErrorAction.REPLACE);
                    decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
                    value = decoder.decode(ByteBuffer.wrap(__strBuf, 0, length));
                }
                // The decoded buffer may be backed by a larger array, so only its first length
                // chars are copied.
                return String.valueOf(value.array(), 0, value.length());
            } catch (Exception exp) {
                throw new ArchiveException("unable to encode string");
            }

        } else if (type == 'N') { // null object
            // Null reads as an empty string, never as null.
            return "";
        }

        throw new ArchiveException("unable to read string: " + this);
    }

    public String[] readStringArray() throws ArchiveException {
        byte type = this.byteBuffer.get(); // type
        if (type == 'N') { // null object
            return new String[0];
        } else if (type == 'A') { // array type
            int length = this.readLength(); // length
            String[] array = new String[length];
            for (int i = 0; i < length; i++) {
                array[i] = this.readString();
            }
            return array;
        }

        throw new ArchiveException("unable to read array (object): " + this);
    }

    /**
     * Uses the same tags as the readers; arrays and objects are walked recursively.
     */
    public void skipAny() throws ArchiveException {
        byte type = this.byteBuffer.get();
        switch (type) {
            case 'N': // null
                break;

            case 'D': { // double
                this.byteBuffer.getDouble(); // ignore
                break;
            }

            case 'A': { // array
                // The element count is read as a raw int; each element is then skipped by its own
                // tag.
                int length = this.byteBuffer.getInt();
                for (int i = 0; i < length; i++) {
                    this.skipAny();
                }
                break;
            }

            case 'B': { // bool
                this.byteBuffer.get(); // ignore
                break;
            }

            case 'S': { // string
                int length = this.readLength();
                ((Buffer) this.byteBuffer).position(this.byteBuffer.position() + length);
                break;
            }

            case 'O': { // object
                // Members come as hash and value pairs; a hash whose low 16 bits are zero ends the
                // object.
                int memberHash = this.readMemberHash16();
                while (memberHash > 0) {
                    this.skipAny();
                    memberHash = this.readMemberHash16();
                }
                break;
            }

            // error
            default:
                throw new ArchiveException("unable to skip object: " + this);
        }
    }

    public int readMemberHash16() throws ArchiveException {
        // Reads four bytes but keeps only the low 16 bits, so the result is 0 to 65535.
        return this.byteBuffer.getInt() & 0xFFFF;
    }

    private int readLength() throws ArchiveException {
        int length = this.byteBuffer.getInt();
        // Rejects a negative length or one larger than the bytes left: with 6 bytes remaining, a
        // length of 10 throws.
        if (length < 0 || length > this.byteBuffer.remaining()) {
            throw new ArchiveException("invalid length " + length + ": " + this);
        }
        return length;
    }

    @Override
    public String toString() {
        // Renders the position in decimal and hex plus up to six following bytes, so position 10
        // prints as @10(xa): followed by the bytes; the reset keeps error messages from moving the
        // cursor.
        StringBuffer buffer = new StringBuffer(20);
        ((Buffer) this.byteBuffer).mark();
        try {
            buffer.append("@");
            buffer.append(byteBuffer.position());

            buffer.append("(x");
            buffer.append(Integer.toHexString(byteBuffer.position()));
            buffer.append("): ");

            for (int i = 0; i < 6; i++) {
                if (!byteBuffer.hasRemaining()) {
                    buffer.append("(EOF)");
                    break;
                }

                // Each byte is printed in hex without zero padding, so 0x05 shows as 5 and bytes
                // run together.
                buffer.append(Integer.toHexString(byteBuffer.get() & 0xFF));
            }
        } catch (Exception exp) {
            if (this.eof()) {
                buffer.append("EOF");
            }
        } finally {
            ((Buffer) this.byteBuffer).reset();
        }

        return buffer.toString();
    }

    public boolean eof() {
        return !this.byteBuffer.hasRemaining();
    }

    /**
     * Unlike getType, this consumes the byte and advances the position.
     */
    public byte peek() {
        return this.byteBuffer.get();
    }

    /**
     * Returns the whole wrapped array, whatever the current position.
     */
    public byte[] rawData() {
        return this.byteBuffer.array();
    }
}

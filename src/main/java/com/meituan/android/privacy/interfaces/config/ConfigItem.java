/*
 * Stores one nullable string and reads or writes it in a length-prefixed form. The static
 * readString and writeString helpers are shared with ConfigSpec, so both classes use one encoding.
 * read and write mirror each other, and what write emits reads back unchanged.
 */
package com.meituan.android.privacy.interfaces.config;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/** One rule's value in a privacy config; strings are written as a length and UTF-8 bytes, -1 for null. */
public class ConfigItem implements ConfigSerializable {
    public String value;

    public ConfigItem() {
    }

    public ConfigItem(String value) {
        this.value = value;
    }

    public void read(DataInput in, ByteBuffer buffer) throws IOException {
        this.value = readString(in);
    }

    @Override
    public void write(DataOutput out, ByteBuffer buffer) throws IOException {
        writeString(out, value);
    }

    public static String readString(DataInput in) throws IOException {
        // Any negative length means null; for example, the int -1 that writeString emits for null
        // reads back as null.
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        // readFully fills all length bytes or throws EOFException if the stream ends first.
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    public static void writeString(DataOutput out, String value) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes("UTF-8");
        // The prefix counts UTF-8 bytes, not characters: "é" is written as length 2 followed by
        // two bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}

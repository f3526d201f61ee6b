/*
 * Builds a byte array that BinReader can read back, with integers as signed LEB128 and strings as
 * a UTF-8 byte length followed by the bytes.
 */
package com.meituan.android.recce.host.binary;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Writes values in the layout {@link BinReader} reads (strings: LEB128 byte length, then UTF-8). */
public class BinWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void putIntSignedLeb128(int value) {
        boolean more = true;
        while (more) {
            int b = value & 0x7f;
            value >>= 7;
            // Stops once the bits left are only copies of bit 6, the sign bit; for example, 64
            // takes two bytes (0xC0, 0x00) because 0x40 alone would read back as negative, while
            // -1 fits in one byte, 0x7f.
            if ((value == 0 && (b & 0x40) == 0) || (value == -1 && (b & 0x40) != 0)) {
                more = false;
            } else {
                b |= 0x80;
            }
            out.write(b);
        }
    }

    public void putString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        putIntSignedLeb128(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public byte[] asBytes() {
        return out.toByteArray();
    }
}

/*
 * Maps encoding names to codecs that turn text into bytes and bytes back into text. The static
 * block fills sCodecMap once when the class loads, and several names share one codec instance:
 * base64 and binary, ucs2 and ucs-2, utf16le and utf-16le, utf8 and utf-8. findCodec is the
 * lookup, and FileApiUtils.readZipEntries uses it to pick the decoder for each entry.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.utils.ByteBufferUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class StringCodecs {
    /**
     * Keys are matched exactly by HashMap.get, so lookup is case-sensitive: "utf8" resolves but
     * "UTF8" does not. The map is public and mutable, so entries can be added after the class
     * loads.
     */
    @NonNull
    public static final HashMap<String, EncodingCodec> sCodecMap;

    static {
        sCodecMap = new HashMap<>();

        // ASCII codec: String.getBytes replaces characters outside US-ASCII with the charset's
        // replacement byte during encode.
        sCodecMap.put("ascii", new EncodingCodec() {
            @NonNull
            private final Charset charset = StandardCharsets.US_ASCII;

            @NonNull
            @Override
            public ByteBuffer encode(String text) {
                return ByteBuffer.wrap(text.getBytes(charset));
            }

            @NonNull
            @Override
            public String decode(@NonNull ByteBuffer buffer) {
                return new String(ByteBufferUtils.toByteArray(buffer), charset);
            }
        });

        // Works in the opposite direction from the text codecs. encode reads the text as Base64
        // and returns the decoded bytes, and decode renders bytes as Base64 text; for example,
        // "QQ==" encodes to the single byte 0x41 and decodes back. NO_WRAP keeps the output on one
        // line.
        final EncodingCodec base64Codec = new EncodingCodec() {
            @NonNull
            @Override
            public ByteBuffer encode(String text) {
                return ByteBuffer.wrap(Base64.decode(text.getBytes(defaultCharset), Base64.NO_WRAP));
            }

            @NonNull
            @Override
            public String decode(@NonNull ByteBuffer buffer) {
                return new String(Base64.encode(ByteBufferUtils.toByteArray(buffer), Base64.NO_WRAP), defaultCharset);
            }
        };

        sCodecMap.put("base64", base64Codec);
        // "binary" shares the Base64 codec, so binary data crosses the text boundary as Base64.
        sCodecMap.put("binary", base64Codec);

        sCodecMap.put("hex", new EncodingCodec() {
            @NonNull
            @Override
            public ByteBuffer encode(String text) {
                // Each pair of hex digits becomes one byte, leading zero bytes included. Non-hex
                // input throws NumberFormatException, which encode is allowed to throw.
                return ByteBufferUtils.hexToByteBuffer(text);
            }

            @Nullable
            @Override
            public String decode(@NonNull ByteBuffer buffer) {
                // Bytes become a string of hex digit pairs through ByteBufferUtils.toHexString.
                return ByteBufferUtils.toHexString(ByteBufferUtils.toByteArray(buffer));
            }
        });

        final EncodingCodec ucs2Codec = new EncodingCodec() {
            // Same little-endian byte layout as the utf16le codec.
            @NonNull
            private final Charset charset = StandardCharsets.UTF_16LE;

            @NonNull
            @Override
            public ByteBuffer encode(String text) {
                // order() sets only the buffer's byte order for later multi-byte reads; the
                // UTF-16LE bytes themselves come from getBytes.
                return ByteBuffer.wrap(text.getBytes(charset)).order(ByteOrder.LITTLE_ENDIAN);
            }

            @NonNull
            @Override
            public String decode(@NonNull ByteBuffer buffer) {
                return new String(ByteBufferUtils.toByteArray(buffer.order(ByteOrder.LITTLE_ENDIAN)), charset);
            }
        };

        sCodecMap.put("ucs2", ucs2Codec);
        sCodecMap.put("ucs-2", ucs2Codec);

        // A separate instance that behaves the same as ucs2Codec; each one is registered under two
        // spellings.
        final EncodingCodec utf16leCodec = new EncodingCodec() {
            @NonNull
            private final Charset charset = StandardCharsets.UTF_16LE;

            @NonNull
            @Override
            public ByteBuffer encode(String text) {
                return ByteBuffer.wrap(text.getBytes(charset)).order(ByteOrder.LITTLE_ENDIAN);
            }

            @NonNull
            @Override
            public String decode(@NonNull ByteBuffer buffer) {
                return new String(ByteBufferUtils.toByteArray(buffer.order(ByteOrder.LITTLE_ENDIAN)), charset);
            }
        };

        sCodecMap.put("utf16le", utf16leCodec);
        sCodecMap.put("utf-16le", utf16leCodec);

        // Uses the interface's defaultCharset, UTF-8, which is also the text side of the Base64
        // codec.
        final EncodingCodec utf8Codec = new EncodingCodec() {
            @NonNull
            @Override
            public ByteBuffer encode(String text) {
                return ByteBuffer.wrap(text.getBytes(defaultCharset));
            }

            @NonNull
            @Override
            public String decode(@NonNull ByteBuffer buffer) {
                return new String(ByteBufferUtils.toByteArray(buffer), defaultCharset);
            }
        };

        sCodecMap.put("utf8", utf8Codec);
        sCodecMap.put("utf-8", utf8Codec);

        // ISO-8859-1 maps each byte from 0 to 255 to one char, so decode never meets an invalid
        // byte; for example, byte 0xE9 becomes é.
        sCodecMap.put("latin1", new EncodingCodec() {
            @NonNull
            private final Charset charset = StandardCharsets.ISO_8859_1;

            @NonNull
            @Override
            public ByteBuffer encode(String text) {
                return ByteBuffer.wrap(text.getBytes(charset));
            }

            @NonNull
            @Override
            public String decode(@NonNull ByteBuffer buffer) {
                return new String(ByteBufferUtils.toByteArray(buffer), charset);
            }
        });
    }

    /**
     * Two-way conversion between a string and a ByteBuffer. encode may throw, for example on
     * malformed hex, and decode may return null.
     */
    public interface EncodingCodec {
        @NonNull
        ByteBuffer encode(String text) throws Exception;

        @Nullable
        String decode(@NonNull ByteBuffer buffer);

        /**
         * Interface fields are implicitly public static final, so this is one shared UTF-8
         * constant that every implementation can see.
         */
        @NonNull
        Charset defaultCharset = StandardCharsets.UTF_8;
    }

    @Nullable
    public static EncodingCodec findCodec(@Nullable String encoding) {
        // A null or empty name returns null without touching the map, and so does a name that was
        // never registered; callers treat null as an invalid encoding.
        return TextUtils.isEmpty(encoding) ? null : sCodecMap.get(encoding);
    }
}

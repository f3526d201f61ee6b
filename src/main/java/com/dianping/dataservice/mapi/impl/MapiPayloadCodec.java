/*
 * Encrypts outgoing request bodies, decrypts and gunzips incoming payloads, and turns decoded
 * bytes into objects or strings. The static initializer builds the key, IV and cipher
 * transformation once, when the class loads, and every cipher call here uses them. Both cipher
 * paths call NativeHelper first when NativeHelper.loaded is set and fall back to javax.crypto
 * otherwise. wrapStream decides which request streams get encrypted, and decodePayload reads the
 * first byte as a type tag to choose a decoder.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MApiParams;
import com.dianping.dataservice.mapi.TextRequestBody;
import com.dianping.util.ConcatInputStream;
import com.dianping.util.LazyInputStream;
import com.dianping.util.NativeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MapiPayloadCodec {
    public static final byte[] aesKey;
    public static final byte[] aesIv;
    public static final String cipherTransform;

    static {
        // Placeholder key bytes, de-obfuscated by the XOR chain below.
        byte[] data = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Running XOR from front to back: each key byte ends up as the XOR of all input bytes up
        // to and including it.
        byte seed = 0;
        for (int i = 0; i < data.length; i++) {
            seed = (byte) (seed ^ data[i]);
            data[i] = seed;
        }
        aesKey = data;
        data = new byte[]{0, (byte) 'v', (byte) 'z', 10, 3, (byte) 't', (byte) '|', 10, 5, (byte) 'u', 6, 5, 3, 4, 2, '%'};
        // The IV uses the same running XOR, but it is seeded with a character and walks from the
        // back, so each byte depends on all bytes after it.
        seed = 'a';
        for (int i = (data.length - 1); i >= 0; i--) {
            seed = (byte) (seed ^ data[i]);
            data[i] = seed;
        }
        aesIv = data;
        data = new byte[]{'A', 'E', 'S', '/', 'C', 'B', 'C', '/',
                'N', 'o', 'P', 'a', 'd', 'd', 'i', 'n', 'g'};
        // Both cipher paths take the first three characters of this string as the SecretKeySpec
        // algorithm name, so the transformation must begin with the key algorithm.
        cipherTransform = new String(data);
    }

    /**
     * Native decryption is only tried for whole 16-byte blocks and only when the library is
     * loaded. A non-null native result is returned as it is, and a null result falls through to
     * javax.crypto decryption followed by gunzip.
     */
    public static byte[] decryptGunzip(byte[] encInput) throws Exception {
        byte[] pre = null;
        if (encInput.length % 16 == 0 && NativeHelper.loaded)
            pre = NativeHelper.ndug(encInput, aesKey, aesIv);
        if (pre == null) {
            Cipher cipher = Cipher.getInstance(cipherTransform);
            SecretKeySpec key = new SecretKeySpec(aesKey, cipherTransform.substring(0, 3));
            IvParameterSpec iv = new IvParameterSpec(aesIv);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The decrypted bytes must form a gzip stream, or GZIPInputStream fails with an
            // IOException.
            byte[] plainGz = cipher.doFinal(encInput);
            try (ByteArrayInputStream bais = new ByteArrayInputStream(plainGz);
                 GZIPInputStream gi = new GZIPInputStream(bais);
                 ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 16);) {
                byte[] buff = new byte[1024 * 4];
                // Copies 4 KiB at a time until read reports no more bytes. The 16 KiB output
                // buffer grows as needed.
                for (int bytesRead; (bytesRead = gi.read(buff)) > 0; ) {
                    baos.write(buff, 0, bytesRead);
                }
                pre = baos.toByteArray();
            }
        }
        return pre;
    }

    /**
     * Wraps a lazy source stream and encrypts the whole source in memory each time the stream is
     * created.
     */
    public static final class EncryptingStream extends LazyInputStream {
        public LazyInputStream srcIs;

        public EncryptingStream(LazyInputStream srcIs) {
            this.srcIs = srcIs;
        }

        @Override
        public final InputStream createStream() throws IOException {
            // Resetting lets a recreated stream read the source again from the start, and
            // available() is taken as the full source length.
            this.srcIs.reset();
            int srcLen = this.srcIs.available();
            // Rounds up to whole 16-byte blocks. For example, srcLen 20 gives 20 % 16 = 4, so the
            // capacity is 20 + 12 = 32, and the 12 extra bytes stay zero.
            int srcCap = (srcLen % 16 == 0 ? srcLen : srcLen + (16 - (srcLen % 16)));
            byte[] srcData = new byte[srcCap];
            // Reads only up to srcLen and stops when read returns zero or less, so the tail of the
            // buffer stays zero-filled.
            for (int offset = 0; ; ) {
                int bytesRead;
                if ((bytesRead = this.srcIs.read(srcData, offset, srcLen - offset)) <= 0)
                    break;
                offset += bytesRead;
            }
            byte[] real;
            // The allocation inside the condition is never null; it only prepares the output
            // buffer for the native call. The Cipher path runs when the library is not loaded or
            // when ne returns false.
            if (!NativeHelper.loaded || (real = new byte[srcCap]) == null || !NativeHelper.ne(srcData, real, aesKey, aesIv)) {
                Cipher cipher;
                SecretKeySpec key = new SecretKeySpec(aesKey, cipherTransform.substring(0, 3));
                IvParameterSpec iv = new IvParameterSpec(aesIv);
                try {
                    cipher = Cipher.getInstance(cipherTransform);
                    cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                    real = cipher.doFinal(srcData);
                } catch (Exception x) {
                    // Any cipher exception comes out as a bare IOException, without the cause.
                    throw new IOException();
                }
            }
            return new ByteArrayInputStream(real);
        }
    }

    /**
     * A whole MApiParams or TextRequestBody stream is encrypted. In a ConcatInputStream only the
     * MApiParams parts are wrapped and the parts are rebuilt in the same order; any other stream
     * comes back unchanged.
     */
    public static InputStream wrapStream(InputStream e) {
        if (e instanceof MApiParams || e instanceof TextRequestBody)
            e = new EncryptingStream((LazyInputStream) e);
        else if (e instanceof ConcatInputStream) {
            ConcatInputStream cis = (ConcatInputStream) e;
            InputStream[] streams = cis.getStreams();
            InputStream[] encrypted = new InputStream[streams.length];
            for (int i = 0; i < streams.length; ++i)
                if (streams[i] instanceof MApiParams)
                    encrypted[i] = new EncryptingStream((MApiParams) streams[i]);
                else
                    encrypted[i] = streams[i];
            e = new ConcatInputStream(encrypted);
        }
        return e;
    }

    /**
     * The first byte selects the decoder. 'A' decodes an array from the whole payload. 'S' reads a
     * 2-byte big-endian length from bytes 1–2, and the text starts at byte 3. 'B' reads a 4-byte
     * length from bytes 1–4, and the text starts at byte 5. An empty payload or any other first
     * byte goes to decodeObject.
     */
    public static Object decodePayload(byte[] payload) {
        Object res;
        if (payload.length > 0 && payload[0] == 'A')
            res = DPObject.decodeArray(payload, payload.length);
        else if (payload.length > 0 && payload[0] == 'S') {
            ByteBuffer buff = ByteBuffer.wrap(payload, 1, payload.length - 1);
            buff.order(ByteOrder.BIG_ENDIAN);
            // Masking makes the short unsigned, so lengths from 32768 to 65535 stay positive. For
            // example, 'S', 0x00, 0x05 followed by five bytes gives len 5 and new String(payload,
            // 3, 5).
            int len = buff.getShort() & 0xFFFF;
            res = new String(payload, 3, len);
        } else if (payload.length > 0 && payload[0] == 'B') {
            ByteBuffer buff = ByteBuffer.wrap(payload, 1, payload.length - 1);
            buff.order(ByteOrder.BIG_ENDIAN);
            int len = buff.getInt();
            res = new String(payload, 5, len);
        } else
            res = DPObject.decodeObject(payload, payload.length);
        return res;
    }
}

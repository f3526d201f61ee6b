package com.sankuai.xm.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * The charset of a text file a chat received: its byte-order mark when it has one, UTF-8 when its
 * start reads as UTF-8, GBK (the usual charset of Chinese text files) otherwise.
 */
public final class FileEncodingDetector {
    private static final int SAMPLE = 8192;

    private FileEncodingDetector() {
    }

    public static String detectEncoding(File file) throws IOException {
        byte[] head = new byte[SAMPLE];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = Math.max(0, in.read(head));
        }
        if (n >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF) {
            return "UTF-8";
        }
        if (n >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE) {
            return "UTF-16LE";
        }
        if (n >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF) {
            return "UTF-16BE";
        }
        // A sample cut inside a character is allowed to end unfinished.
        int end = n;
        while (end > 0 && end > n - 3 && (head[end - 1] & 0xC0) == 0x80) {
            end--;
        }
        if (end > 0 && (head[end - 1] & 0xC0) == 0xC0) {
            end--;
        }
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, n == SAMPLE ? end : n));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }

    public static String detect(File file) throws IOException {
        return detectEncoding(file);
    }
}

package com.brirotix.impl;

/**
 * Bytes as lower-case hex, two digits a byte.
 */
final class ByteEncoder {

    private ByteEncoder() {
    }

    static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}

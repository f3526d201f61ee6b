/*
 * Applies the RC4 stream cipher to a byte array. A key schedule permutes a 256-entry state, then
 * each byte is XORed with the next keystream byte. Encrypting and decrypting are the same call,
 * and the input array itself is overwritten and returned.
 */
package com.alipay.sdk.security;

public final class Rc4Cipher {
    // RC4 in place over the data; returns null if the key schedule fails.
    public static byte[] crypt(byte[] data) {
        Rc4State state = new Rc4State();
        int a = 0;
        for (int a2 = 0; a2 < 256; a2++) {
            state.sBox[a2] = a2;
        }
        state.i = 0;
        state.j = 0;
        int i = 0;
        int keyIndex = 0;
        int b = 0;
        // Key scheduling swaps sBox[i] with an index that accumulates the key character and the
        // current entry mod 256. Any exception here discards the state, so crypt returns null.
        while (i < 256) {
            try {
                char keyChar = "".charAt(keyIndex);
                int[] sBox = state.sBox;
                b = (keyChar + sBox[i] + b) % 256;
                int tmp = sBox[i];
                sBox[i] = sBox[b];
                sBox[b] = tmp;
                keyIndex++;
                keyIndex %= 256;
                i++;
                continue;
            } catch (Exception unused) {
                state = null;
            }
            break;
        }
        if (state != null) {
            int x = state.i;
            int y = state.j;
            while (a < data.length) {
                x = (x + 1) % 256;
                int[] sBox = state.sBox;
                y = (sBox[x] + y) % 256;
                int tmp = sBox[x];
                sBox[x] = sBox[y];
                sBox[y] = tmp;
                // XORs with the keystream byte at sBox[(sBox[x] + sBox[y]) mod 256]. An empty
                // array is returned unchanged.
                data[a] = (byte) (state.sBox[(state.sBox[x] + state.sBox[y]) % 256] ^ data[a]);
                a++;
            }
            state.i = x;
            state.j = y;
            return data;
        }
        return null;
    }

    /**
     * Holds the permutation and the two indices. crypt stores x and y back, but it builds a new
     * state on every call.
     */
    public static final class Rc4State {
        public int i;
        public int j;
        public int[] sBox;

        public Rc4State() {
            this.sBox = new int[256];
        }
    }
}

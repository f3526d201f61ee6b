/*
 * Robolectric test of the AESUtils round trip: text encrypted with a seed string must decrypt back
 * to the original text with that same seed.
 */
package com.meituan.android.common.locate.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

    /** The same text encrypted twice gives two different ciphertexts, and each decrypts back. */
    @Test
    public void encryptGivesFreshCiphertextEachTime() {
        String first = AESUtils.encrypt("seed", "hello");
        String second = AESUtils.encrypt("seed", "hello");
        // If the two ciphertexts were equal, encryption would be deterministic for a given seed
        // and text, and this assertion would reject that.
        assertNotEquals(first, second);
        assertEquals("hello", AESUtils.decrypt("seed", first));
        assertEquals("hello", AESUtils.decrypt("seed", second));
    }
}

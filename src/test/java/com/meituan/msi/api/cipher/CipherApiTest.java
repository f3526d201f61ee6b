/*
 * Runs encrypt and decrypt through the MSI bridge, using a new TestContainer for each call on one
 * Robolectric activity, and reads either the CipherResponse result or the error message the
 * container records. One test round-trips AES text under a fixed key and IV. One checks RSA output
 * against a locally generated key pair. One checks that failures leave no result but an error. The
 * environment context is static, so setUp installs it before any call and tearDown clears it.
 */
package com.meituan.msi.api.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** The cipher APIs of the service-loader table, called through the MSI bridge as a container does. */
@RunWith(RobolectricTestRunner.class)
public class CipherApiTest {
    private Activity activity;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * A fresh container for each call means its result and errorMsg reflect only this call's
     * outcome.
     */
    private TestContainer call(String name, JsonObject args) {
        return new TestContainer(activity).call("default", name, args);
    }

    /**
     * Builds the request body in the form the cipher APIs read it.
     */
    private static JsonObject args(String type, String data, String key, String iv) {
        JsonObject args = new JsonObject();
        args.addProperty("type", type);
        args.addProperty("data", data);
        args.addProperty("key", key);
        // RSA takes no IV, so a null iv is left out of the object rather than added.
        if (iv != null) {
            args.addProperty("iv", iv);
        }
        return args;
    }

    @Test
    public void aesEncryptedTextDecryptsBackWithTheSameKeyAndIv() {
        // Key and IV are 16 characters each. The encrypted text comes back in the response's data
        // field and must differ from the plain text.
        TestContainer encrypted = call("encrypt", args("AES", "pay 12.50", "0123456789abcdef", "fedcba9876543210"));
        String cipherText = ((CipherResponse) encrypted.result).data;
        assertNotEquals("pay 12.50", cipherText);

        // Decrypting the returned text with the same key and IV must reproduce the plain text
        // exactly.
        TestContainer decrypted = call("decrypt", args("AES", cipherText, "0123456789abcdef", "fedcba9876543210"));
        assertEquals("pay 12.50", ((CipherResponse) decrypted.result).data);

        // Another IV gives another first block, so the text does not come back.
        TestContainer wrongIv = call("decrypt", args("AES", cipherText, "0123456789abcdef", "0000000000000000"));
        // A failed decrypt leaves result null, so the check compares against null instead of
        // casting a missing response.
        assertNotEquals("pay 12.50", wrongIv.result == null ? null : ((CipherResponse) wrongIv.result).data);
    }

    @Test
    public void rsaEncryptsWithThePublicKeyForTheHolderOfThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives a PKCS#1 block far larger than the short test text, so one block
        // holds it.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The public key is passed as Base64 of its encoded form, with NO_WRAP so no line breaks
        // enter the JSON string.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        TestContainer encrypted = call("encrypt", args("RSA", "user token", publicKey, null));
        byte[] cipherBytes = Base64.decode(((CipherResponse) encrypted.result).data, Base64.NO_WRAP);
        // Decrypting locally with the private key, using PKCS#1 padding, proves the API encrypted
        // with the matching public key.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("user token", new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8));
    }

    @Test
    public void failuresComeBackAsErrors() {
        // Five bytes are no whole AES block: the cipher refuses them.
        TestContainer badData = call("decrypt", args("AES", "aGVsbG8=", "0123456789abcdef", "fedcba9876543210"));
        // On failure the container records an error message and no result.
        assertNull(badData.result);
        assertNotNull(badData.errorMsg);

        // The TTE cipher's key server can't be reached: no key, an error.
        JsonObject tte = args("TTE", "secret", null, null);
        tte.addProperty("algorithm", 3);
        // The TTE request sends no key of its own.
        TestContainer noKey = call("encrypt", tte);
        assertNull(noKey.result);
        assertNotNull(noKey.errorMsg);
    }
}

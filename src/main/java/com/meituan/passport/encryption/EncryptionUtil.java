package com.meituan.passport.encryption;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what the sign-in requests must not send in the clear (the account, the password, the
 * phone number) with the sign-in server's RSA public key, Base64 encoded. The key is not in the
 * tree: it is read from the system property "passport.rsa.key" (an X.509 key, Base64). Without a
 * key, or for an empty value, the result is null, so the request leaves the field out.
 */
public final class EncryptionUtil {

    public static final String KEY_PROPERTY = "passport.rsa.key";

    private EncryptionUtil() {
    }

    public static String encryptUser(String user) {
        return encrypt(user);
    }

    public static String encryptPassword(String password) {
        return encrypt(password);
    }

    public static String encrypt(String value) {
        String key = System.getProperty(KEY_PROPERTY);
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}

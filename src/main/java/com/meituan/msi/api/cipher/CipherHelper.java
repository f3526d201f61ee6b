/*
 * Encrypts and decrypts with AES, an RSA public key or TTE, and reports every result through a
 * callback instead of a return value. The decrypt entry points Base64-decode their text input and
 * then call aesCrypt or rsaCrypt, while the AES and RSA encrypt entry points pass raw bytes
 * straight in. The AES, RSA and safe TTE wrappers catch any Throwable and report it as error 500
 * with client code 20002. TTE instances are built on first use by getTteInstance and kept in the
 * shared static cache. Every Reply is cast to CipherCallback, so callers must pass one.
 */
package com.meituan.msi.api.cipher;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.EnvUtil;
import com.sankuai.meituan.tte.TTE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {

    /**
     * Maps keys of the form suite_env_appId to TTE instances, so one instance is reused across
     * calls and threads.
     */
    public static final ConcurrentHashMap<String, TTE> cache = new ConcurrentHashMap<>();

    //String -> 16-byte key material
    public static byte[] toAesKey(String k) {
        //Use only the first 16 bytes, shorter input is zero-padded
        try {
            byte[] keyBytes = k.getBytes(StandardCharsets.UTF_8);
            byte[] arrayOfByte = new byte[16];

            // "abc" gives 3 bytes followed by 13 zero bytes, and a 20-byte key keeps only its
            // first 16 bytes.
            int min = Math.min(keyBytes.length, arrayOfByte.length);
            System.arraycopy(keyBytes, 0, arrayOfByte, 0, min);
            return arrayOfByte;
        } catch (Exception e) {
            // A null k throws here and makes the method return null; SecretKeySpec then rejects
            // the null key, and the wrapper's catch reports the error.
            MsiLog.d("create Secret key error");
        }

        return null;
    }

    public static void aesDecrypt(String data, String k, String iv, String aesMode, Reply cb) {
        byte[] rawData;
        try {
            // Ciphertext arrives as Base64 with no line breaks, the same form that aesCrypt
            // produces when encrypting.
            rawData = Base64.decode(data, Base64.NO_WRAP);
            aesCrypt(rawData, k, iv, aesMode, Cipher.DECRYPT_MODE, cb);
        } catch (Throwable e) {
            ((CipherCallback) cb).onError(500, e.getMessage(), ApiError.clientError(20002));
        }
    }

    public static void rsaDecrypt(final String data, final String key, Reply cb) {
        byte[] rawData;
        try {
            rawData = Base64.decode(data, Base64.NO_WRAP);
            rsaCrypt(rawData, key, Cipher.DECRYPT_MODE, cb);
        } catch (Throwable e) {
            ((CipherCallback) cb).onError(500, e.getMessage(), ApiError.clientError(20002));
        }
    }

    public static void tteDecrypt(String encData, TTE.CipherSuite suite, String appId, Reply reply) {
        try {
            TTE tte = getTteInstance(suite, appId);
            byte[] rawData = tte.decrypt(encData);
            String result = new String(rawData, StandardCharsets.UTF_8);
            ((CipherCallback) reply).onSuccess(result);
        } catch (Throwable e) {
            ((CipherCallback) reply).onError(500, e.getMessage(), ApiError.clientError(20002));
        }
    }

    public static void aesCrypt(byte[] data, String k, String iv, String aesMode, int mode, Reply cb) throws Exception {
        byte[] key = toAesKey(k);
        Cipher dcipher = Cipher.getInstance(aesMode);
        // ECB takes no IV. Every other mode needs one, which is built from iv with the same
        // 16-byte truncate-or-pad rule as the key.
        if (TextUtils.equals(aesMode, "AES/ECB/PKCS5Padding")) {
            dcipher.init(mode, new SecretKeySpec(key, "AES"));
        } else {
            byte[] ivBytes = toAesKey(iv);
            dcipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
        }

        byte[] rawData = dcipher.doFinal(data);
        // Encrypted bytes are Base64-encoded so they survive as a string, while decrypted bytes
        // are read as UTF-8 text.
        if (mode == Cipher.ENCRYPT_MODE) {
            rawData = Base64.encode(rawData, Base64.NO_WRAP);
        }
        String result = new String(rawData, StandardCharsets.UTF_8);
        ((CipherCallback) cb).onSuccess(result);
    }

    public static void rsaCrypt(byte[] data, String key, int mode, Reply cb) throws Exception {
        int maxBlock;
        // key must be a Base64 X.509 public key. The same key is used for both encryption and
        // decryption.
        byte[] decoded = Base64.decode(key, Base64.NO_WRAP);

        X509EncodedKeySpec rsaSpec = new X509EncodedKeySpec(decoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(rsaSpec);

        int bitLength = pubKey.getModulus().bitLength();

        Cipher dcipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        dcipher.init(mode, pubKey);

        //PKCS1 padding takes 11 bytes of each encrypted block
        if (mode == Cipher.DECRYPT_MODE)
            maxBlock = bitLength / 8;
        else
            maxBlock = bitLength / 8 - 11;

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // offset is always i times maxBlock. For 500 bytes encrypted with 245-byte chunks, the
        // chunks start at 0, 245 and 490, and the last one is 10 bytes long. Each chunk yields one
        // 256-byte block, 768 bytes in all.
        for (int offset = 0, i = 0; data.length > offset; i++, offset = i * maxBlock) {
            byte[] currentData = data.length - offset > maxBlock ? dcipher.doFinal(data, offset, maxBlock) : dcipher.doFinal(data, offset, data.length - offset);
            out.write(currentData, 0, currentData.length);
        }

        final byte[] rawData = out.toByteArray();
        try {
            out.close();
        } catch (IOException ignore) {
        }

        if (mode == Cipher.ENCRYPT_MODE) {
            final String result = Base64.encodeToString(rawData, Base64.NO_WRAP);
            ((CipherCallback) cb).onSuccess(result);
        } else {
            final String result = new String(rawData, StandardCharsets.UTF_8);
            ((CipherCallback) cb).onSuccess(result);
        }
    }

    public static void tteEncrypt(byte[] plainBytes, int algorithm, String appId, Reply reply) throws Exception {
        //2M length limit
        if (plainBytes.length > 2 * 1024 * 1024) {
            ((CipherCallback) reply).onError(400, "TTE加密数据超过2M限制",
                    ApiError.clientError(20015));
            return;
        }
        TTE.CipherSuite suite = suiteFromCode(algorithm);
        // Unsupported algorithm codes are reported as error 400 here rather than reaching
        // getTteInstance with a null suite.
        if (suite == null) {
            ((CipherCallback) reply).onError(400, "TTE当前不支持这种加密类型: ",
                    ApiError.clientError(29999));
            return;
        }
        TTE tte = getTteInstance(suite, appId);
        // Unlike tteDecrypt, exceptions here propagate to the caller; tteEncryptSafe converts them
        // into onError.
        String result = tte.encryptToString(plainBytes);
        ((CipherCallback) reply).onSuccess(result);
    }

    public static void aesEncrypt(byte[] data, String k, String iv, String aesMode, Reply cb) {
        try {
            aesCrypt(data, k, iv, aesMode, Cipher.ENCRYPT_MODE, cb);
        } catch (Throwable e) {
            ((CipherCallback) cb).onError(500, e.getMessage(), ApiError.clientError(20002));
        }
    }

    public static void rsaEncrypt(byte[] data, String key, Reply cb) {
        try {
            rsaCrypt(data, key, Cipher.ENCRYPT_MODE, cb);
        } catch (Throwable e) {
            ((CipherCallback) cb).onError(500, e.getMessage(), ApiError.clientError(20002));
        }
    }

    public static void tteEncryptSafe(byte[] plainBytes, int algorithm, String appId, Reply cb) {
        try {
            tteEncrypt(plainBytes, algorithm, appId, cb);
        } catch (Throwable e) {
            ((CipherCallback) cb).onError(500, e.getMessage(), ApiError.clientError(20002));
        }
    }

    public static TTE.CipherSuite suiteFromCode(int algorithm) {
        // Only codes 3 and 4 map to a suite. Every other code yields null, which tteEncrypt
        // reports as error 400.
        switch (algorithm) {
            case 3:
                return TTE.CipherSuite.FIPS;
            case 4:
                return TTE.CipherSuite.SM;
            default:
                return null;
        }
    }

    //One TTE instance per cipher suite, environment and app id
    public static TTE getTteInstance(TTE.CipherSuite suite, String appId) {
        String env = EnvUtil.getEnv();
        // "prod" and "stage" both select PROD, compared case-insensitively. Any other value,
        // including null, selects TEST.
        TTE.Env envEnum = "prod".equalsIgnoreCase(env) || "stage".equalsIgnoreCase(env) ? TTE.Env.PROD : TTE.Env.TEST;
        if (TextUtils.isEmpty(appId)) {
            appId = "msi-default";
        }
        // With the SM suite, the TEST env and an empty appId, the key is SM_TEST_msi-default. Each
        // distinct combination gets its own instance.
        String key = suite.name() + "_" + envEnum.name() + "_" + appId;
        TTE tte = cache.get(key);
        if (tte == null) {
            TTE.Config.Builder baseBuilder = TTE.Config.builder();
            baseBuilder.cipherSuite(suite);
            baseBuilder.env(envEnum);
            baseBuilder.appId(appId);
            tte = TTE.getInstance(MsiEnvironment.getContext(), baseBuilder.build());
            cache.put(key, tte);
        }
        return tte;
    }


    /**
     * Marker type with no members. Every method casts it to CipherCallback to deliver onSuccess or
     * onError.
     */
    public interface Reply {
    }
}

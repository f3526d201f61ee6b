package com.meituan.android.neohybrid.neo.http.encrypt;

import com.meituan.android.payguard.RequestCryptUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Encrypts a page's fields with one fresh AES key (RequestCryptUtils): each value, as text, is
 * encrypted under its own name, and the result holds the key in hex for the page and the key
 * wrapped for the server.
 */
public final class HttpEncryptor {

    private HttpEncryptor() {
    }

    /** A result without a key or fields when a value is null or encryption fails. */
    public static EncryptResult encrypt(Map<String, Object> fields) {
        String[] names = fields.keySet().toArray(new String[0]);
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            Object value = fields.get(names[i]);
            if (value == null) {
                return new EncryptResult(null, null, null);
            }
            values[i] = String.valueOf(value);
        }
        try {
            String[] result = RequestCryptUtils.encrypt("uuid", String.valueOf(System.currentTimeMillis()), values, 1);
            JSONObject encryptData = new JSONObject();
            for (int i = 0; i < names.length; i++) {
                encryptData.put(names[i], result[i]);
            }
            return new EncryptResult(result[names.length + 1], result[names.length], encryptData);
        } catch (Exception e) {
            return new EncryptResult(null, null, null);
        }
    }

    public static final class EncryptResult {
        private final String aesKey;
        private final String encryptKey;
        private final JSONObject encryptData;

        public EncryptResult(String aesKey, String encryptKey, JSONObject encryptData) {
            this.aesKey = aesKey;
            this.encryptKey = encryptKey;
            this.encryptData = encryptData;
        }

        public boolean isValid() {
            return aesKey != null && encryptKey != null && encryptData != null;
        }

        /** The AES key in hex. */
        public String getAesKey() {
            return aesKey;
        }

        /** The key for the server. */
        public String getEncryptKey() {
            return encryptKey;
        }

        /** Each field's name with its encrypted value (Base64). */
        public JSONObject getEncryptData() {
            return encryptData;
        }
    }
}

/*
 * Wraps strings in a tagged encoding and unwraps them. Encoding goes through AES and prepends the
 * 9-character prefix "aesEncode". Decoding accepts that prefix, or the 9-character prefix
 * "encodeStr" followed by Base64. Each nested codec checks its own prefix, strips the first 9
 * characters and decodes the rest. decode dispatches on the prefix and falls back to the input
 * when nothing could be decoded.
 */
package com.meituan.passport.plugins;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.alipay.sdk.deviceid.g;

import java.nio.charset.Charset;

/**
 * @description：编解码
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class EncodedStringCodec {
    public AesStringCodec aesCodec;
    public Base64StringCodec base64Codec;

    public EncodedStringCodec() {
        this.aesCodec = new AesStringCodec();
        this.base64Codec = new Base64StringCodec();
    }

    /**
     * 解码
     * 1. 优先base64解码
     * 2. AES解密
     * 3. 返回原字符串
     * @param encoded String 密文
     *
     * @return String 返回明文
     */
    public String decode(String encoded) {
        // Null and empty input both map to "", never null.
        if (TextUtils.isEmpty(encoded)) { return ""; }

        if (!isEncoded(encoded)) {//不加密，直接返回原值
            g.r();
            return encoded;
        }

        // The two prefixes differ in their first character, so at most one branch can match and
        // the check order does not change the result.
        String result = null;
        if (base64Codec.isBase64Encoded(encoded)) {//先base64解码
            result = base64Codec.decodeBase64(encoded);
        } else if (aesCodec.isAesEncoded(encoded)) {//再AES解密
            result = aesCodec.decodeAes(encoded);
        }

        // Only null falls back to the input; an empty string from either codec is returned as is.
        if (null == result) {//解码失败返回原值
            g.r();
            return encoded;
        }

        return result;
    }

    /**
     * AES加密
     *
     * @param clearText 明文
     * @return 带前缀的密文，加密失败时返回明文
     */
    public String encode(String clearText) { return aesCodec.encodeAes(clearText); }

    /**
     * Plain text that merely starts with either prefix counts as encoded here too.
     */
    public boolean isEncoded(String encoded) {
        return aesCodec.isAesEncoded(encoded) || base64Codec.isBase64Encoded(encoded);
    }

    public static final class Base64StringCodec {

        /**
         * base64解码
         * @param encoded base64加密字符串
         * @return 明文字符串，部分失败情况下返回原字符串或 null
         */
        @Nullable
        public String decodeBase64(String encoded) {
            if (TextUtils.isEmpty(encoded)) { return ""; }

            if (!isBase64Encoded(encoded)) {
                g.r();
                return encoded;
            }

            if (encoded.length() < 9) {
                g.r();
                return encoded;
            }

            // Nine is the length of "encodeStr"; for "encodeStraGk=" the Base64 part is "aGk=",
            // which decodes to "hi".
            encoded = encoded.substring(9);
            // Input equal to the bare prefix ends here and yields an empty string.
            if (TextUtils.isEmpty(encoded)) {
                g.r();
                return encoded;
            }

            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            if (null == bytes) {
                g.r();
                return null;
            }

            return new String(bytes, Charset.forName("UTF-8"));
        }

        /**
         * 检查字符串是否是base64加密的
         * 'encodeStr'我们约定base64加密的字符串前面增加的前缀
         * @param dst 源字符串
         * @return 加密：true
         */
        public boolean isBase64Encoded(String dst) {
            if (TextUtils.isEmpty(dst)) {
                return false;
            } else {
                return dst.startsWith("encodeStr");
            }
        }
    }

    public static final class AesStringCodec {

        /**
         * AES加密
         *
         * @param clearText 明文
         * @return 带前缀的密文，加密失败时返回明文
         */
        public String encodeAes(String clearText) {
            // Null and empty text give "" without calling the cipher, so an empty input is never
            // prefixed.
            if (TextUtils.isEmpty(clearText)) { return ""; }

            String encoded = AesCipherUtils.encrypt(clearText);
            if (null == encoded) {//加密失败返回原字符串
                g.r();
                return clearText;
            }

            // This prefix is what isAesEncoded and decode later look for, and decodeAes strips
            // these same 9 characters.
            return "aesEncode" + encoded;
        }

        /**
         * AES解密
         *
         * @param encoded 密文字符串
         * @return 明文，解密失败时返回 null
         */
        @Nullable
        public String decodeAes(String encoded) {
            if (TextUtils.isEmpty(encoded)) { return ""; }

            if (!isAesEncoded(encoded)) {
                g.r();
                return encoded;
            }

            if (encoded.length() < 9) {
                g.r();
                return encoded;
            }

            // Nine is the length of "aesEncode". The rest goes to AesCipherUtils.decrypt, whose
            // null on failure is returned so decode can fall back.
            encoded = encoded.substring(9);
            if (TextUtils.isEmpty(encoded)) {
                g.r();
                return encoded;
            }

            String str = AesCipherUtils.decrypt(encoded);
            if (null == str) { g.r(); }
            return str;
        }

        /**
         * 检查字符串是否是AES加密的
         * 'aesEncode'我们约定AES加密的字符串前面增加的前缀
         * @param dst 源字符串
         * @return 加密：true
         */
        public boolean isAesEncoded(String dst) {
            if (TextUtils.isEmpty(dst)) {
                return false;
            } else {
                return dst.startsWith("aesEncode");
            }
        }
    }
}

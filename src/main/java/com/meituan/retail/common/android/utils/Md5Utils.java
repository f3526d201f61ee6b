/*
 * Computes MD5 digests and renders them as lowercase hex. calcBytesMd5 hashes raw bytes and
 * formats them through toHexString, while calcStringMd5 hashes a string's bytes in the platform
 * default charset and formats them with its own nibble table. The two differ on failure:
 * calcBytesMd5 logs the error and returns an empty string, while calcStringMd5 returns its input
 * unchanged.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.security.MessageDigest;

public final class Md5Utils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String calcBytesMd5(byte[] bytes) {
        if (PatchProxy.isSupport(new Object[]{bytes}, null, changeQuickRedirect, 12252666)) {
            return (String) PatchProxy.accessDispatch(new Object[]{bytes}, null, changeQuickRedirect, 12252666);
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] res = md5.digest();
            return toHexString(res);
        } catch (Exception exception) {
            LogUtils.logErrorWithCause(
                    "throwable",
                    "calcBytesMD5 exception",
                    exception);
            return "";
        }
    }

    public static String toHexString(byte[] result) {
        if (PatchProxy.isSupport(new Object[]{result}, null, changeQuickRedirect, 8866973)) {
            return (String) PatchProxy.accessDispatch(new Object[]{result}, null, changeQuickRedirect, 8866973);
        }
        String hash = "";
        for (int i = 0; i < result.length; i++) {
            int v = result[i] & 0xFF;
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded two-digit
            // byte: 0x0A becomes "10a", then "0a".
            String hv = Integer.toString(v + 0x100, 16).substring(1);
            hash += hv;
        }
        return hash.toLowerCase();
    }

    public static String calcStringMd5(String param) {
        if (PatchProxy.isSupport(new Object[]{param}, null, changeQuickRedirect, 14775109)) {
            return (String) PatchProxy.accessDispatch(new Object[]{param}, null, changeQuickRedirect, 14775109);
        }
        char[] HEX_CHAR_TABLE = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};

        try {
            // 获取摘要器 MessageDigest
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 通过摘要器对字符串的二进制字节数组进行hash计算
            messageDigest.update(param.getBytes());
            byte[] digest = messageDigest.digest();

            // MD5 yields 16 bytes, each written as two hex characters.
            char[] chars = new char[32];

            int index = 0;
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                // The byte is sign-extended to an int before >>>, and the & 0xf mask keeps just
                // the high nibble; 0xAB gives 'a', then 'b' on the next line.
                chars[index++] = HEX_CHAR_TABLE[b >>> 4 & 0xf];
                chars[index++] = HEX_CHAR_TABLE[b & 0xf];
            }

            return new String(chars);
        } catch (Exception ignored) {

        }
        // Reached only when hashing throws; for example, a null param comes back as null.
        return param;
    }
}

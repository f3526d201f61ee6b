/*
 * Computes the MD5 digest of a string as lowercase hexadecimal.
 */
package com.sankuai.common.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * MD5 摘要计算工具
 */
public final class Md5Utils {
  private static final DecimalFormat df = new DecimalFormat("0.##");

  /**
   * MD5 摘要，字符串为 null 时返回 null，计算失败时返回空串
   *
   * @param s 字符串
   * @return 摘要字符串
   */
  public static String md5(String s) {
    String result = s;
    if (s != null) {
      try {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(s.getBytes());
        // BigInteger drops leading zero digits, so the loop pads to 32: a digest whose first byte
        // is 0x0f yields 31 digits and gets one "0". getBytes uses the platform default charset.
        result = new BigInteger(1, md5.digest()).toString(16);
        while (result.length() < 32) {
          result = "0" + result;
        }
      } catch (Exception ignored) {
        result = "";
      }
    }
    return result;
  }
}

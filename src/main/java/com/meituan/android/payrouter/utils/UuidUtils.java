/*
 * Produces random identifiers in the 36-character text form of a random UUID.
 */
package com.meituan.android.payrouter.utils;

import java.util.UUID;
import java.util.WeakHashMap;

public final class UuidUtils {

  static {
    new WeakHashMap();
  }

  public static String randomId() {
    return UUID.randomUUID().toString();
  }

}

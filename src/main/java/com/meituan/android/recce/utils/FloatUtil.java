package com.meituan.android.recce.utils;

/** Utility class for float manipulations. It helps to define a float equivalence. */
public class FloatUtil {
  private static final float EPSILON = .00001f;

  public static boolean floatsEqual(float f1, float f2) {
    if (Float.isNaN(f1) || Float.isNaN(f2)) {
      return Float.isNaN(f1) && Float.isNaN(f2);
    }
    // The tolerance is absolute: near 1e6f one ulp is 0.0625, so neighbouring floats compare
    // unequal.
    return Math.abs(f2 - f1) < EPSILON;
  }
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.meituan.android.common.locate.util;

public class ProcessStateWriteListUtil {
}

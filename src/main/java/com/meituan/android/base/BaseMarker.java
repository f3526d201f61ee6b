/*
 * Declares an empty interface with no methods or constants.
 */
package com.meituan.android.base;

public interface BaseMarker {
}

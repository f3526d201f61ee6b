package com.meituan.retail.common.android.utils;

/**
 * Logger2's logging under the name that the splash and POI code use.
 */
public class Logger extends Logger2 {
}

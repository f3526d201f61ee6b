/*
 * Defines two private string constants, each ending in a space.
 */
package com.meituan.android.common.locate.platform.logs;

public class LogNlpPoint {
    private static final String REPORT_TAG = "logNlpPoint ";
    private static final String REPORT_OPEN_CITY_TAG = "logOpenCity ";
}

/*
 * Declares an empty final class with no members.
 */
package com.meituan.android.base.analyse;

public final class AnalyseHelper {
}

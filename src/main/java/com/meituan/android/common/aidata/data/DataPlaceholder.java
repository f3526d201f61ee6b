/*
 * Declares an empty final class with no fields or methods.
 */
package com.meituan.android.common.aidata.data;

public final class DataPlaceholder {}

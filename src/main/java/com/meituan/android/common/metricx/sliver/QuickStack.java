/*
 * Empty type that QuickTrace's native stack methods return and that nResolveStack accepts.
 */
package com.meituan.android.common.metricx.sliver;

public class QuickStack {}

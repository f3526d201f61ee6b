/*
 * A CrashRecord subclass that adds and overrides nothing, so instances carry only the inherited
 * behaviour.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.metrics.CrashRecord;

public final class DefaultDefenderConfig extends CrashRecord {
}

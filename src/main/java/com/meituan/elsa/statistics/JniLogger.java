/*
 * Passes a tag and message to DebugLogger2 at warn level under the ElsaLog_ category.
 */
package com.meituan.elsa.statistics;

import androidx.annotation.Keep;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;

@Keep
public class JniLogger {
    public static void d(String tag, String log) {
        DebugLogger2.logWarn("ElsaLog_", tag, log);
    }
}

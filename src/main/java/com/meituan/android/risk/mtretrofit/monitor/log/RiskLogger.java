/*
 * Writes risk-module messages to Logan as warnings, prefixed with a risk tag and the source class
 * name.
 */
package com.meituan.android.risk.mtretrofit.monitor.log;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class RiskLogger {
    public static void logMtMessage(@NonNull String clazz, @NonNull String msg) {
        Logan.w("【RISK】MT--" + clazz + " " + msg, 69);
    }
}

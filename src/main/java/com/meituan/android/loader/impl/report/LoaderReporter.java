/*
 * Implements the loader's Reporter by sending throwables to CrashReporter, log lines to DynLog,
 * and named events, optionally with a numeric value and a feature map, to the dynloader_ratio log
 * channel. The sending calls catch any Throwable, and a failed event send is passed on to report.
 */
package com.meituan.android.loader.impl.report;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.loader.Reporter;
import com.meituan.android.loader.impl.DynLog;
import com.meituan.crashreporter.CrashReporter;

import java.util.Map;

public final class LoaderReporter implements Reporter {
    @Override
    public final void init() {
        //do nothing
    }

    @Override
    public final void report(Throwable t) {
        try {
            // Any Throwable from the crash reporter is swallowed, so the event methods can pass
            // their own send failures here without raising a second exception.
            CrashReporter.reportThrowable(t, null);
        } catch (Throwable th) {
            //something wrong
        }
    }

    @Override
    public final void log(String msg) {
        try{
            DynLog.log(msg);
        }catch (Throwable throwable){
            //something wrong
        }
    }

    @Override
    public final void reportEvent(final String event, final Map<String, Object> feature) {
        Log.Builder builder = new Log.Builder("");
        // Both event methods build the same record, with the event as tag and feature as optional
        // data; reportEventValue also sets the value.
        builder.reportChannel("dynloader_ratio").tag(event).optional(feature).generalChannelStatus(
                true);
        try {
            BabelReporter2.report(builder.build());
        } catch (Throwable throwable) {
            //something wrong
            report(throwable);
        }
    }

    @Override
    public final void reportEventValue(final String event, final long value, final Map<String, Object> feature) {
        Log.Builder builder = new Log.Builder("");
        builder.reportChannel("dynloader_ratio").tag(event).value(value).optional(feature)
                .generalChannelStatus(true);
        try {
            BabelReporter2.report(builder.build());
        } catch (Throwable throwable) {
            //something wrong
            report(throwable);
        }

    }

    @Override
    public final void reportException(Throwable throwable) {
        // Takes the same path as report, so a failure is also swallowed.
        report(throwable);
    }
}

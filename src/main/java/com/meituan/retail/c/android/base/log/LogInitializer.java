/*
 * Wires Logger2 to Logan at startup. init() sets the log level and the enabled flag from
 * AppInitManager's isLoggedIn(), then installs one LoganLogger as both reporter and appender.
 * Warnings and errors reach Logan with an "imc_n: " prefix and the tag as the only entry of
 * Logan's tag array, and reportLogs() flushes and uploads the current day's log. The level and
 * enabled flag are read once in init(), so a later change in isLoggedIn() has no effect on them
 * until init() runs again, while getLogLevel() reads the flag on each call.
 */
package com.meituan.retail.c.android.base.log;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dianping.networklog.Logan;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogInitializer {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // With a PatchProxy redirect the whole setup below is skipped, so nothing is registered
        // with Logger2.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect2, 589929)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect2, 589929);
            return;
        }
        // Level 2 when isLoggedIn() is true, 8 otherwise; the same flag turns Logger2 on or off on
        // the next line.
        LogUtils3.setLogLevel(AppInitManager.getInstance().isLoggedIn() ? 2 : 8);
        Logger2.setEnabled(AppInitManager.getInstance().isLoggedIn());
        // A single instance serves both roles, so reporting and appending go through the same
        // Logan-backed object.
        LoganLogger loganLogger = new LoganLogger();
        Logger2.setReporter(loganLogger);
        Logger2.setAppender(loganLogger);
    }

    /**
     * Adapter from Logger2's appender and reporter interfaces to Logan; it keeps no state of its
     * own.
     */
    public static final class LoganLogger implements Logger2.LogAppender, Logger2.LogReporter {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean reportLogs() {
            ChangeQuickRedirect changeQuickRedirect = LoganLogger.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10489765)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10489765)).booleanValue();
            }
            // Flushes first, so entries still buffered by the appender are part of today's upload.
            Logan.appenderFlush();
            // Only the current local day, formatted as yyyy-MM-dd, is requested, so earlier days'
            // logs are not uploaded by this call.
            String format = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
            String nonNullUuid = UuidProvider.getNonNullUuid();
            LogUtils3.logInfo("retail_logan", "report date:" + format + ", uuid:" + nonNullUuid);
            // Without a uuid nothing is sent and false tells the caller no report happened; the
            // flush above has still run.
            if (TextUtils.isEmpty(nonNullUuid)) {
                return false;
            }
            Logan.send(new String[]{format}, nonNullUuid, "maicai_report");
            return true;
        }

        @Override // com.meituan.retail.android.common.log.Logger2.LogAppender
        public void logWarning(String tag, String msg) {
            ChangeQuickRedirect changeQuickRedirect = LoganLogger.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[]{tag, msg}, this, changeQuickRedirect, 11804058)) {
                PatchProxy.accessDispatch(new Object[]{tag, msg}, this, changeQuickRedirect, 11804058);
                return;
            }
            // Warnings are written with 3 as Logan's type argument, and the tag is the only
            // element of the tag array.
            Logan.w("imc_n: " + msg, 3, new String[]{tag});
        }

        @Override // com.meituan.retail.android.common.log.Logger2.LogAppender
        public void logError(String tag, String msg, Throwable throwable) {
            ChangeQuickRedirect changeQuickRedirect = LoganLogger.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[]{tag, msg, throwable}, this, changeQuickRedirect, 15627031)) {
                PatchProxy.accessDispatch(new Object[]{tag, msg, throwable}, this, changeQuickRedirect, 15627031);
                return;
            }
            StringWriter stringWriter = new StringWriter();
            // throwable must be non-null: printStackTrace on null throws NullPointerException, and
            // nothing here catches it.
            throwable.printStackTrace(new PrintWriter(stringWriter));
            // The text is msg, a newline, then the full stack trace, written with 21 as the type
            // argument rather than the 3 used for warnings.
            Logan.w("imc_n: " + ((Object) new StringBuilder(msg).append("\n").append(stringWriter.toString())), 21, new String[]{tag});
        }

        @Override // com.meituan.retail.android.common.log.Logger2.LogReporter
        public int getLogLevel() {
            ChangeQuickRedirect changeQuickRedirect = LoganLogger.changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11913643)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11913643)).intValue();
            }
            // Read on each call, unlike the level set in init(): 3 when isLoggedIn() is true, 4
            // otherwise.
            return AppInitManager.getInstance().isLoggedIn() ? 3 : 4;
        }
    }
}

/*
 * Rate-limits crash reports through the crash reporter's callback and keeps the counters in the
 * private SharedPreferences file MTCrashStrategy_CrashReporter. shouldReport counts Java and
 * native crashes separately inside one shared 24-hour window, which starts at the first crash
 * after the previous window has expired. The static helpers read and clear only the Java counter
 * in that same file, which is how the delayed reset tasks reopen Java reporting. deleteTombstones
 * is a separate recursive file cleanup.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class CrashReportLimiter implements com.meituan.crashreporter.crash.CrashCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null, in which case shouldReport reports every crash without counting it.
     */
    public Context context;

    public CrashReportLimiter(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, 9557000)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, 9557000);
            return;
        }
        this.context = context;
    }

    // Allows at most five reports per crash type within 24 hours.
    @Override
    public synchronized boolean shouldReport(String crash, boolean isJavaCrash) {
        Object[] args = {crash, Byte.valueOf(isJavaCrash ? (byte) 1 : (byte) 0)};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 4573736)) {
            return ((Boolean) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 4573736)).booleanValue();
        } else if (this.context == null) {
            return true;
        } else {
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("MTCrashStrategy_CrashReporter", Context.MODE_PRIVATE);
            String countKey = isJavaCrash ? "java_crash_report_count" : "jni_crash_report_count";
            long currentTimeMillis = System.currentTimeMillis();
            // With no stored window start, the default 0 makes elapsed equal to the current time,
            // well past 24 hours, so the very first crash opens a window.
            long elapsed = currentTimeMillis - sharedPreferences.getLong("baseCrashReportTime", 0);
            int count = sharedPreferences.getInt(countKey, 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // A gap of zero or less, as after the clock moves back, also restarts the window. A
            // restart clears both counters and counts this crash as 1, so a crash 25 hours after
            // the window start is reported and begins a new count.
            if (elapsed <= 0 || elapsed >= 86400000) {
                edit.putLong("baseCrashReportTime", currentTimeMillis);
                edit.putInt("java_crash_report_count", 0);
                edit.putInt("jni_crash_report_count", 0);
                edit.putInt(countKey, 1);
                edit.apply();
            } else if (count >= 5) {
                return false;
            } else {
                edit.putInt(countKey, count + 1);
                edit.apply();
            }
            return true;
        }
    }

    // Deletes every file below the given one whose name does not contain "tombstone".
    public final void deleteTombstones(File file) {
        Object[] args = {file, "tombstone"};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6070741)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6070741);
            return;
        }
        int i = 0;
        if (file.isFile()) {
            if (TextUtils.isEmpty("tombstone")) {
                file.delete();
            } else if (!file.getName().contains("tombstone")) {
                file.delete();
            }
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                int length = listFiles.length;
                while (i < length) {
                    deleteTombstones(listFiles[i]);
                    i++;
                }
            }
        }
    }

    public static int getJavaCrashCount(@NonNull Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 13456611)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 13456611)).intValue();
        }
        return context.getSharedPreferences("MTCrashStrategy_CrashReporter", Context.MODE_PRIVATE).getInt("java_crash_report_count", 0);
    }

    /**
     * Leaves the native counter and the window start as they are, so up to five more Java crashes
     * can be reported before the current window ends.
     */
    public static void resetJavaCrashCount(@NonNull Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 9435333)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 9435333);
            return;
        }
        context.getSharedPreferences("MTCrashStrategy_CrashReporter", Context.MODE_PRIVATE).edit().putInt("java_crash_report_count", 0).apply();
    }
}

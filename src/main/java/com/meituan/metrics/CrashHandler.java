/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * it replaced. On a crash it writes an exception record into the launch stage's preferences,
 * unless launch_stat is 2. It then always forwards the exception to the earlier handler.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler previousHandler = null;

    public final void install() {
        Thread.UncaughtExceptionHandler dueh = Thread.getDefaultUncaughtExceptionHandler();
        // Once a predecessor is stored, later installs do nothing, so this handler cannot record
        // itself as its own predecessor and recurse in uncaughtException.
        if (previousHandler == null) {
            previousHandler = dueh;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public final void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        try {
            SharedPreferences prefs = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs();

            // A launch_stat of 2 skips the record, and any other value writes it, including a
            // missing key, which reads as 0. commit writes synchronously, unlike apply, so the
            // record is persisted before control passes to the previous handler.
            if (prefs.getInt("launch_stat", 0) != 2) {
                prefs.edit()
                        .putInt("exception_occur", 1)
                        .putString("exception_str", Log.getStackTraceString(ex))
                        .putString("reason", "crash")
                        .commit();

                System.out.println("LD Crash:\t\t" + ex.getMessage());
            }

        } catch (Throwable th) {}

        // Forwarding still happens when recording failed, because the catch above swallows every
        // Throwable.
        Thread.UncaughtExceptionHandler handler = this.previousHandler;
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }
    }
}

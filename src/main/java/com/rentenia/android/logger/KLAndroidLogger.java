/*
 * Forwards log messages to Android's Log at a priority picked from a Level, but only while enabled
 * is true, which it is not by default. LogUtils2.buildLogMessage adds a header naming the calling
 * frame, skipping classes listed in ignoredClassNames, so a logging wrapper added later must be
 * put in that set.
 */
package com.rentenia.android.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public final class KLAndroidLogger {
    // Logging classes skipped when looking up the calling frame.
    public Set<String> ignoredClassNames = new HashSet<String>() {
        {
            add(KLAndroidLogger.class.getName());
            add(RaptorLogger.class.getName());
            add(LogUtils2.class.getName());
        }
    };
    public String tag = "KLLogger";
    public boolean enabled = false;

    public KLAndroidLogger() {
    }

    public final void log(KLAndroidLogger.Level level, Throwable tr, @NonNull String message, @Nullable Object... args) {
        // Returning first means neither the stack walk nor the message formatting happens while
        // logging is off.
        if (!this.enabled) {
            return;
        }
        String msg = LogUtils2.buildLogMessage(this.ignoredClassNames, tr, message, args);
        switch (level.ordinal()) {
            case 0:
                Log.wtf(this.tag, msg);
                break;
            case 1:
                Log.e(this.tag, msg);
                break;
            case 2:
                Log.w(this.tag, msg);
                break;
            case 3:
            case 4:
                Log.i(this.tag, msg);
                break;
            case 5:
                Log.d(this.tag, msg);
                break;
            case 6:
                Log.v(this.tag, msg);
                break;
        }

    }

    public enum Level {
        WTF,
        E,
        W,
        I,
        ACT,
        D,
        V;

        Level() {
        }
    }
}

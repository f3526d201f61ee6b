/*
 * Sends messages to Logan and, through a KLAndroidLogger that is off until enabled, to logcat;
 * errors also go to CodeLogger. getInstance returns one shared instance, created when
 * InstanceHolder is first loaded.
 */
package com.rentenia.android.logger;

import androidx.annotation.NonNull;

import com.dianping.codelog.CodeLogger;
import com.dianping.networklog.Logan;

public final class RaptorLogger {
    public KLAndroidLogger logger = new KLAndroidLogger();

    public RaptorLogger() {
    }

    public final void info(@NonNull String message, Object... args) {
        if (message == null) {
            message = "NULL MESSAGE";
        }

        // Logan gets the message without a caller header, while the logcat copy gets one.
        Logan.w(LogUtils2.buildMessage(null, message, args), 2, null);
        this.logger.log(KLAndroidLogger.Level.I, null, message, args);
    }

    public final void logToRaptor(Throwable t, @NonNull String message, Object... args) {
        // CodeLogger is tagged with the throwable's class.
        Class tagForCodeLogger = t.getClass();
        KLAndroidLogger.Level dpLevel = KLAndroidLogger.Level.E;

        try {
            String msgForCodeLogger = LogUtils2.buildMessage(t, message, args);
            CodeLogger.error(tagForCodeLogger, null, msgForCodeLogger);
            this.logger.log(dpLevel, t, message, args);
        } catch (Exception ex) {
            // If logging the error fails, the failure itself is written at level E; the original
            // throwable is not included.
            this.logger.log(dpLevel, ex, String.format("logToRaptor error,original message is %s", message), args);
        }

    }

    public static RaptorLogger getInstance() {
        return RaptorLogger.InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final RaptorLogger INSTANCE = new RaptorLogger();
    }
}

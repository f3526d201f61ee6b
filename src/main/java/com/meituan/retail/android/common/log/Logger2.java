/*
 * Hands out one tagged logger per class and sends its formatted messages to a single shared
 * appender. LoggerFactory caches loggers by class name behind weak references, and builds each tag
 * from the class's @LogComponent annotation. Messages without a throwable go to the appender's
 * logWarning and those with one go to logError. Each message is dropped unless its level reaches
 * the appender's threshold, and exceptions raised while formatting or writing are caught and
 * passed to reportFailure. The appender and reporter are static and shared by every logger, so
 * nothing is written until setAppender is given a non-null value. Most methods first ask
 * PatchProxy whether a patch applies and, if one does, pass their arguments to accessDispatch
 * instead of running their own body.
 */
package com.meituan.retail.android.common.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.c.android.base.log.LogInitializer.LoganLogger;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

final public class Logger2 {

    /**
     * The output target for every logger: println always calls logWarning and printlnWithThrowable
     * always calls logError, whatever the level.
     */
    public interface LogAppender {
        void logWarning(String tag, String msg);

        void logError(String tag, String msg, Throwable throwable);
    }

    /**
     * Only reportSource uses this, and it ignores the boolean that reportLogs returns.
     */
    public interface LogReporter {
        boolean reportLogs();

        int getLogLevel();
    }

    public static final class LoggerFactory {

        /**
         * Maps a class name to a weak reference to its logger. A cleared reference is handled like
         * a missing entry and is replaced on the next lookup.
         */
        public static ConcurrentHashMap loggers;
        public static ChangeQuickRedirect changeQuickRedirect;

        static {
            loggers = new ConcurrentHashMap<String, WeakReference<Logger2>>();
        }

        public static Logger2 getLogger(Class<?> klass) {
            if (PatchProxy.isSupport(new Object[]{klass}, null,
                    changeQuickRedirect, 9184065)) {
                return (Logger2) PatchProxy.accessDispatch(new Object[]{klass}, null, changeQuickRedirect, 9184065);
            } else {
                // The key is getName, so each class has one entry. A logger that nobody else holds
                // may be collected, and the next call then builds a fresh one with the same tag.
                WeakReference<Logger2> logger2WeakReference = (WeakReference) loggers.get(klass.getName());
                Logger2 logger = logger2WeakReference != null ? logger2WeakReference.get() : null;
                // Two threads that miss at the same time may each create a logger. The later put
                // wins, and both loggers carry the same tag.
                if (logger == null) {
                    logger = createLogger(klass);
                    loggers.put(klass.getName(), new WeakReference(logger));
                }
                return logger;
            }
        }

        static Logger2 createLogger(Class<?> klass) {
            if (PatchProxy.isSupport(new Object[]{klass}, null,
                    changeQuickRedirect, 2164218)) {
                return (Logger2) PatchProxy.accessDispatch(new Object[]{klass}, null, changeQuickRedirect, 2164218);
            } else {
                // The tag is computed once here per instance rather than on every log call.
                Logger2 logger = new Logger2();
                logger.tag = getTag(klass);
                return logger;
            }
        }

        // Builds "[module] [clazz]" from the class's @LogComponent, "undefined" for missing parts.
        static String getTag(Class<?> klass) {
            // For example, a class annotated with module "cart" and an empty clazz yields "[cart]
            // [undefined]", and a class with no annotation yields "[undefined] [undefined]".
            if (PatchProxy.isSupport(new Object[]{klass}, null,
                    changeQuickRedirect, 13759397)) {
                return (String) PatchProxy.accessDispatch(new Object[]{klass}, null, changeQuickRedirect, 13759397);
            } else {
                LogComponent component = klass.getAnnotation(LogComponent.class);
                String module = "undefined";
                String clazz = "undefined";
                if (component != null) {
                    module = component.module();
                    if (TextUtils.isEmpty(module)) {
                        module = "undefined";
                    }
                    clazz = component.clazz();
                    if (TextUtils.isEmpty(clazz)) {
                        clazz = "undefined";
                    }
                }
                return "[" + module + "]" + " [" + clazz + "]";
            }
        }
    }
    /**
     * Passed as the tag on every appender call this logger makes.
     */
    public String tag;
    /**
     * Static, so setting it switches the target for all loggers at once. While it is null, println
     * and printlnWithThrowable write nothing.
     */
    public static LogAppender appender;
    /**
     * Read only by reportSource. While it is null, reportSource does nothing and sends no metric.
     */
    public static LogReporter reporter;
    public static boolean enabled = true;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setEnabled(boolean booleanVal) {
        enabled = booleanVal;
    }

    public static void setReporter(LogReporter value) {
        reporter = value;
    }

    public static void setAppender(LogAppender value) {
        appender = value;
    }

    public static void reportSource() {
        if (PatchProxy.isSupport(new Object[]{7}, null,
                changeQuickRedirect, 6109662)) {
            PatchProxy.accessDispatch(new Object[]{7}, null, changeQuickRedirect, 6109662);
        } else {
            // The static field is read once, so the null check and the calls below use the same
            // reporter even if setReporter runs in between.
            LogReporter logReporter = reporter;
            if (logReporter != null) {
                ((LoganLogger) logReporter).reportLogs();
                // Each call with a reporter set dispatches one metric with value 1, tagged with
                // the platform, the app version name and a source.
                MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
                builder.setName("MCLoganSource");
                MetricSet metric = builder
                        .addValue(1.0f)
                        .addTag("platform", "android")
                        .addTag("version", AppInitManager.getInstance().getVersionName())
                        .addTag("source", "7")
                        .build();
                EventHub.dispatchEvent(metric);
            }
        }
    }

    /**
     * Level 4 passes when the appender's threshold is 4 or lower. For example, with a threshold of
     * 4, info is written but debug at level 3 is dropped.
     */
    public final void info(@NonNull String format, Object... args) {
        if (PatchProxy.isSupport(new Object[]{format, args}, this, changeQuickRedirect, 4345328)) {
            PatchProxy.accessDispatch(new Object[]{format, (Object) args}, this, changeQuickRedirect, 4345328);
        } else {
            try {
                println(4, format(format, args));
            } catch (Exception e) {
                // Any exception from formatting or from the appender ends here and never reaches
                // the caller, for example a pattern that does not match its arguments.
                reportFailure(format, e);
            }
        }

    }

    /**
     * Uses the same level as info, but goes to logError together with the throwable.
     */
    public final void infoWithThrowable(@NonNull Throwable throwable, @NonNull String format, Object... args) {
        if (PatchProxy.isSupport(new Object[]{throwable, format, args}, this, changeQuickRedirect, 6673512)) {
            PatchProxy.accessDispatch(new Object[]{throwable, format, (Object) args}, this, changeQuickRedirect, 6673512);
        } else {
            try {
                printlnWithThrowable(4, format(format, args), throwable);
            } catch (Exception e) {
                reportFailure(format, e);
            }
        }

    }

    public final void debug(@NonNull String format, Object... args) {
        if (PatchProxy.isSupport(new Object[]{format, args}, this, changeQuickRedirect, 13453683)) {
            PatchProxy.accessDispatch(new Object[]{format, (Object) args}, this, changeQuickRedirect, 13453683);
        } else {
            try {
                println(3, format(format, args));
            } catch (Exception e) {
                reportFailure(format, e);
            }
        }

    }

    /**
     * Logged at level 6 through the logWarning path, with a fixed message in place of a caller
     * pattern.
     */
    public final void logJsonError(Object... args) {
        if (PatchProxy.isSupport(new Object[]{"json pase error", args}, this, changeQuickRedirect, 7147179)) {
            PatchProxy.accessDispatch(new Object[]{"json pase error", (Object) args}, this, changeQuickRedirect, 7147179);
        } else {
            try {
                println(6, format("json pase error", args));
            } catch (Exception e) {
                reportFailure("json pase error", e);
            }
        }

    }

    /**
     * Logged at level 6 through logError, with a fixed message and the given throwable.
     */
    public final void logParseError(@NonNull Throwable throwable, Object... args) {
        if (PatchProxy.isSupport(new Object[]{throwable, "parse message error", args}, this, changeQuickRedirect, 9304996)) {
            PatchProxy.accessDispatch(new Object[]{throwable, "parse message error", (Object) args}, this, changeQuickRedirect, 9304996);
        } else {
            try {
                printlnWithThrowable(6, format("parse message error", args), throwable);
            } catch (Exception e) {
                reportFailure("parse message error", e);
            }
        }

    }

    @NonNull
    public final String format(@NonNull String format, @NonNull Object[] args) {
        if (PatchProxy.isSupport(new Object[]{format, args}, this, changeQuickRedirect, 5363115)) {
            return (String) PatchProxy.accessDispatch(new Object[]{format, args}, this, changeQuickRedirect, 5363115);
        } else {
            // With no arguments the pattern is returned untouched, so "100%" is logged as is. With
            // arguments, String.format would throw on that lone %, and the calling method would
            // catch it.
            return (args.length != 0) ? String.format(format, args) : format;
        }
    }

    public final void println(int level, String msg) {
        if (PatchProxy.isSupport(new Object[]{level, msg}, this, changeQuickRedirect, 12585647)) {
            PatchProxy.accessDispatch(new Object[]{level, msg}, this, changeQuickRedirect, 12585647);
        } else {
            // The threshold is fetched from the appender on every call, so a level change applies
            // to the next message. Because the test is >=, a level equal to the threshold passes.
            if (appender != null && level >= ((LoganLogger) appender).getLogLevel()) {
                LogAppender appender = this.appender;
                String tag = this.tag;
                ((LoganLogger) appender).logWarning(tag, msg);
            }
        }
    }

    public final void printlnWithThrowable(int level, String msg, Throwable throwable) {
        if (PatchProxy.isSupport(new Object[]{level, msg, throwable}, this, changeQuickRedirect, 14239485)) {
            PatchProxy.accessDispatch(new Object[]{level, msg, throwable}, this, changeQuickRedirect, 14239485);
        } else {
            // Uses the same gate as println, but the message and the throwable go to logError.
            if (appender != null && level >= ((LoganLogger) appender).getLogLevel()) {
                LogAppender appender = this.appender;
                String tag = this.tag;
                ((LoganLogger) appender).logError(tag, msg, throwable);
            }

        }
    }

    public final void reportFailure(@NonNull String format, Throwable cause) {
        if (PatchProxy.isSupport(new Object[]{format, cause}, this, changeQuickRedirect, 11187725)) {
            PatchProxy.accessDispatch(new Object[]{format, cause}, this, changeQuickRedirect, 11187725);
        }

    }
   
}

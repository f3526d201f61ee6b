/*
 * Static logging facade that stays silent until init receives a ready LogCallback; after that,
 * every entry point goes through print. The flags that init sets choose the sink: in debug mode
 * lines go to standard output with a one-letter level, and otherwise only INFO and above are
 * handed to the callback's logWarning. Methods ending in Formatted use String.format and fall back
 * to a fixed text on failure, while the Format variants, warn and logBackgroundDiscard append
 * their arguments with spaces through format. Calls return -1 when the message was gated off
 * before print, and 0 once print ran, even if print then dropped it.
 */
package com.meituan.android.common.metricx.utils;

import android.util.Log;


import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class Logger2 {

    /**
     * init turns this on; while it is false every call returns -1 without touching callback, which
     * may still be null.
     */
    public static boolean enabled;

    /**
     * Sink for output outside debug mode; assigned in init together with enabled.
     */
    public static LogCallback callback;

    /**
     * Read from the callback once in init; it sends output to the console and is the only way
     * debug-level calls get through.
     */
    public static boolean debugMode;

    /**
     * Process tag from the callback, placed in front of every line in both sinks.
     */
    public static String prefix = "";

    public static int debug(String tag, String msg) {
        return (enabled && debugMode) ? print(Log.DEBUG, tag, msg) : -1;
    }

    public static int debugFormatted(String tag, String format, Object... args) {
        if (enabled && debugMode) {
            String message = null;
            try {
                // String.format throws on a bad pattern or too few args, so the message becomes
                // the fixed text plus the raw format and the line is still logged.
                message = String.format(format, args);
            } catch (Throwable t) {
                message = "XLog Format Exception " + format;
            }
            return print(Log.DEBUG, tag, message);
        }
        return -1;
    }

    /**
     * Unlike debugFormatted, the format text is not parsed: the args are appended after it, each
     * after one space.
     */
    public static int debugFormat(String tag, String format, Object... args) {
        return (enabled && debugMode) ? print(Log.DEBUG, tag, format(format, args)) : -1;
    }

    /** debugFormat with no format text: the args joined by spaces. */
    public static int d(String tag, Object... args) {
        // With empty format text the output starts with a space, e.g. d("T", "a", 1) logs " a 1".
        return debugFormat(tag, "", args);
    }

    public static int logDebugFormat(String tag, String format, Object... args) {
        return debugFormat(tag, format, args);
    }

    public static int logDebugFormatted(String tag, String format, Object... args) {
        return debugFormatted(tag, format, args);
    }

    public static int logInfo(String tag, String msg) {
        return info(tag, msg);
    }

    public static int logInfoFormat(String tag, String format, Object... args) {
        return infoFormat(tag, format, args);
    }

    public static int logError(String tag, String msg, Throwable tr) {
        return error(tag, msg, tr);
    }

    public static int info(String tag, String msg) {
        return enabled ? print(Log.INFO, tag, msg) : -1;
    }

    public static int infoFormatted(String tag, String format, Object... args) {
        if (enabled) {
            String message = null;
            try {
                message = String.format(format, args);
            } catch (Throwable t) {
                message = "XLog Format Exception " + format;
            }
            return print(Log.INFO, tag, message);
        }
        return -1;
    }

    public static int infoFormat(String tag, String format, Object... args) {
        return enabled ? print(Log.INFO, tag, format(format, args)) : -1;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        // If the throwable chain holds an UnknownHostException the trace is empty, so only msg and
        // a trailing newline are logged.
        return (enabled && debugMode) ? print(Log.DEBUG, tag, msg + '\n' + getStackTraceString(tr)) : -1;
    }

    /**
     * msg is not used as a pattern here, so warn("T", "x=%d", 5) logs "x=%d 5".
     */
    public static int warn(String tag, String msg, Object... args) {
        return enabled ? print(Log.WARN, tag, format(msg, args)) : -1;
    }

    public static int error(String tag, String msg) {
        return enabled ? print(Log.ERROR, tag, msg) : -1;
    }

    public static int errorFormat(String tag, String format, Object... args) {
        return enabled ? print(Log.ERROR, tag, format(format, args)) : -1;
    }

    public static int error(String tag, String msg, Throwable tr) {
        return enabled ? print(Log.ERROR, tag, msg + '\n' + getStackTraceString(tr)) : -1;
    }

    public static int reportSnapshotCompressFail(Object... args) {
        if (enabled) {
            // Starts as the fallback text and is replaced only if formatting succeeds; with fewer
            // than three args String.format throws, and the fallback is logged.
            String message = "XLog Format Exception reportSnapshot compress fail type=%s pageId=%s snapshotId=%s";
            try {
                message = String.format("reportSnapshot compress fail type=%s pageId=%s snapshotId=%s", args);
            } catch (Throwable t) {
                // keep the fallback message
            }
            return print(Log.ERROR, "FBSnapshotReporter", message);
        }
        return -1;
    }

    public static int logBackgroundDiscard(Object... args) {
        return enabled ? print(Log.WARN, "BgToFgStateTracker", format("onBackground: discarding unreported event:", args)) : -1;
    }

    /**
     * Only the first call with a ready callback takes effect. While the callback is not ready,
     * logging stays off and init can be called again.
     */
    public static synchronized void init(LogCallback callback) {

        // callback must be non-null. Its settings are copied once, so later changes to its debug
        // flag or process tag are not seen.
        if (!enabled && callback.isReady()) {
            Logger2.callback = callback;
            enabled = true;
            debugMode = callback.isDebugLogEnabled();
            Logger2.prefix = callback.getProcessTag();
        }
    }

    public static int print(int priority, String tag, String msg) {
        if (enabled) {
            int r = 32;
            // Debug mode writes every level to standard output as "prefix L tag : msg"; an unknown
            // priority keeps 32, which prints as a space in place of the letter.
            if (debugMode) {
                switch (priority) {
                    case Log.INFO:
                        r = 'I';
                        break;
                    case Log.DEBUG:
                        r = 'D';
                        break;
                    case Log.VERBOSE:
                        r = 'V';
                        break;
                    case Log.WARN:
                        r = 'W';
                        break;
                    case Log.ERROR:
                        r = 'E';
                        break;
                    case Log.ASSERT:
                        r = 'A';
                        break;
                    default:
                        r = 32;
                        break;
                }
                System.out.println(prefix + ' ' + (char)r + ' ' + tag + " : " + msg);
            } else {
                // Outside debug mode only INFO, WARN, ERROR and ASSERT reach the callback, all
                // through logWarning, with the tag passed separately instead of being put in the
                // text.
                if (priority >= Log.INFO) {
                    callback.logWarning(Logger2.prefix + ' ' + msg, tag);
                }
            }
            // 0 means print ran, not that a line was written: a low priority outside debug mode is
            // dropped yet still returns 0.
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Builds msg followed by each arg after one space, with null shown as "null"; e.g. format("a",
     * 1, null) gives "a 1 null", and with no args msg is returned unchanged.
     */
    public static String format(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        for (Object arg : args) {
            sb.append(' ');
            if (arg == null) {
                sb.append("null");
            } else {
                sb.append(arg.toString());
            }
        }
        return sb.toString();
    }

    public static String getStackTraceString(Throwable tr) {
        Throwable cause;
        // Walks the whole cause chain; an UnknownHostException anywhere in it suppresses the trace
        // and yields an empty string.
        for (cause = tr; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Renders the full trace, causes included, into the in-memory writer so it can be returned
        // as text.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }


    public interface LogCallback {
        boolean isReady();

        boolean isDebugLogEnabled();

        String getProcessTag();

        void logWarning(String msg, String tag);
    }
}

/*
 * A single shared instance serves as a diagnose logger, an Edfu logger and a value supplier, and
 * every leveled log call ends in writeLog, which sends "function:message" to Logan. The static
 * helpers build text for the other logger classes: buildLogMessage puts a header with the caller
 * frame and thread name before the formatted message and stack trace, while buildMessage gives the
 * same text without the header.
 */
package com.rentenia.android.logger;

import android.os.Environment;
import android.os.StatFs;

import com.dianping.networklog.Logan;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.weaver.interfaces.diagnose.DiagnoseLogger;
import com.meituan.android.edfu.utils.EdfuLogger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Set;

public final class LogUtils2 implements DiagnoseLogger, EdfuLogger, ValueSupplier {
    public static final LogUtils2 INSTANCE = new LogUtils2();

    /**
     * The one-argument log and logError overloads drop their message.
     */
    @Override
    public void log(String message) {
    }

    @Override
    public void logError(String message) {
    }

    @Override
    public void logVerbose(String tag, String functionName, String message) {
        // logVerbose through logError all write the same way. The calling method's level is not kept, and
        // succeed in e is not used.
        this.writeLog(tag, functionName, message);
    }

    @Override
    public void logDebug(String tag, String functionName, String message) {
        this.writeLog(tag, functionName, message);
    }

    @Override
    public void logInfo(String tag, String functionName, String message) {
        this.writeLog(tag, functionName, message);
    }

    @Override
    public void logWarn(String tag, String functionName, String message) {
        this.writeLog(tag, functionName, message);
    }

    @Override
    public void logError(String tag, String functionName, String message, boolean succeed) {
        this.writeLog(tag, functionName, message);
    }

    @Override
    public void logThrowable(String tag, String functionName, Throwable throwable) {
        String exceptionName = throwable.getClass().getName();
        String exceptionMsg = throwable.getMessage();
        // The printed stack trace is appended right after the message text with no separator, and
        // a null getMessage shows as "null".
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        String message = functionName + ":\n" + "class:" + exceptionName + "\n" + "message:" + exceptionMsg + stringWriter;
        this.writeLog(tag, functionName, message);
    }

    @Override
    public DiagnoseLogger level() {
        // Returns itself, so picking a level gives back the same writer.
        return this;
    }

    public String getDevToolsInfo() {
        return com.meituan.msc.modules.devtools.DevToolsLogState.describe();
    }

    // Available and total external storage bytes, as "available@total".
    @Override
    public Object get() {
        Object res;
        // With no external storage directory the supplied value is the text "unknown".
        if ((res = Environment.getExternalStorageDirectory()) == null) {
            res = "unknown";
        } else {
            StatFs st = new StatFs(((File)res).getPath());
            // Block counts are widened to long before multiplying, so that, for example, 1,000,000
            // blocks of 4096 bytes gives 4096000000 instead of overflowing int.
            res = (long)st.getAvailableBlocks() * st.getBlockSize() + "@" + (long)st.getBlockCount() * st.getBlockSize();
        }

        return res;
    }

    public void writeLog(String tag, String functionName, String message) {
        String s = functionName + ":" + message;
        // The tag is sent as the only entry of the tag array, and 3 is passed to Logan as is.
        Logan.w(s, 3, new String[]{tag});
    }

    public static String buildLogMessage(Set ignoredClassNames, Throwable throwable, String message, Object... args) {
        StringBuilder builder = new StringBuilder();
        builder.append("【◎From: ");
        String from = null;
        // Frame 0 is this method itself, so LogUtils2 must be in ignoredClassNames or it would be
        // reported as the caller.
        StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
        int length = stackTrace.length;

        // The first frame outside the logging classes is reported as the caller.
        for(int i = 0; i < length; ++i) {
            StackTraceElement element = stackTrace[i];
            if (!ignoredClassNames.contains(element.getClassName())) {
                from = (new StringBuilder()).append(element.getClassName().substring(element.getClassName().lastIndexOf(".") + 1, element.getClassName().length())).append(".").append(element.getMethodName().startsWith("-") ? "{lambda method}" : element.getMethodName()).append("☞(").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")").toString();
                break;
            }
        }

        // This is reached only when every frame belongs to an ignored class.
        if (from == null) {
            from = "EMPTY STACK";
        }

        builder.append(from);
        builder.append(" ☰Thread: ");
        builder.append(Thread.currentThread().getName());
        builder.append("】");
        builder.append('\n');
        builder.append(formatMessage(message, args));
        if (throwable != null) {
            builder.append('\n');
            builder.append(getStackTraceText(throwable));
        }

        return builder.toString();
    }

    public static String buildMessage(Throwable throwable, String message, Object... args) {
        StringBuilder builder = new StringBuilder();
        // Same body as buildLogMessage but without the caller and thread header.
        builder.append(formatMessage(message, args));
        if (throwable != null) {
            builder.append('\n');
            builder.append(getStackTraceText(throwable));
        }

        return builder.toString();
    }

    public static String formatMessage(String message, Object... args) {
        // With no arguments the text is returned unchanged, so braces and quotes stay literal;
        // with arguments MessageFormat rules apply, e.g. "{0} items" with 3 gives "3 items".
        if (args.length != 0) {
            try {
                message = MessageFormat.format(message, args);
            } catch (Exception ex) {
                // A bad pattern does not throw; the error text is followed by the raw pattern and
                // the argument list in brackets.
                message = ex.getMessage() + " -> " + '【' + message + Arrays.toString(args) + '】';
            }
        }

        return message;
    }

    // Returns an empty text when any cause is an UnknownHostException.
    public static String getStackTraceText(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            // The whole cause chain is checked, so a wrapped UnknownHostException also suppresses
            // the trace.
            for(Throwable t = throwable; t != null; t = t.getCause()) {
                if (t instanceof UnknownHostException) {
                    return "";
                }
            }

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            // Flushing makes sure the printed trace has reached the StringWriter before it is
            // read.
            pw.flush();
            return sw.toString();
        }
    }
}

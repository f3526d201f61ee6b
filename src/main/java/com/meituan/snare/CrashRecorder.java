package com.meituan.snare;

import android.os.Process;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * What a crash report adds beside its own fields: the process's start time, the fields of every
 * CrashInfoProvider registered with SnareManager, and, once the report is written, the news to
 * every CrashCallback.
 */
public final class CrashRecorder {
    private static final CrashRecorder instance = new CrashRecorder();

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public final String startTime = dateFormat.format(new Date(System.currentTimeMillis()
            - SystemClock.elapsedRealtime() + Process.getStartElapsedRealtime()));

    public static CrashRecorder getInstance() {
        return instance;
    }

    static String crashType(boolean isJava) {
        return isJava ? "Java-crash" : "Native-crash";
    }

    /** The providers' fields for this crash, key line then value line, as the report writes them. */
    public String buildExtraInfo(String stack, boolean isJava) {
        String uuid = FileLocator.instance.getCrashUuid(crashType(isJava));
        StringBuilder sb = new StringBuilder();
        for (CrashInfoProvider provider : SnareManager.getInstance().providers) {
            try {
                Map<String, String> info = provider.getCrashInfo(uuid, isJava);
                if (info != null) {
                    for (Map.Entry<String, String> entry : info.entrySet()) {
                        sb.append(entry.getKey()).append('\n').append(entry.getValue()).append('\n');
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return sb.toString();
    }

    /** Lets the providers drop this crash's state and tells each callback of the crash. */
    public void saveCrashInfo(String stack, boolean written, boolean isJava) {
        String uuid = FileLocator.instance.getCrashUuid(crashType(isJava));
        String crashTime = dateFormat.format(new Date());
        boolean isOOM = stack != null && stack.contains(OutOfMemoryError.class.getName());
        for (CrashInfoProvider provider : SnareManager.getInstance().providers) {
            try {
                provider.reset(uuid, isJava);
            } catch (Throwable ignored) {
            }
        }
        for (CrashCallback callback : SnareManager.getInstance().callbacks) {
            try {
                callback.onCrash(crashTime, isOOM, isJava);
            } catch (Throwable ignored) {
            }
        }
    }
}

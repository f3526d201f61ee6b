package com.dianping.networklog.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Process facts the log library decides by: the process name, whether it is the app's main
 * process, and the tag its log directory is named by ("main" or the part after ':').
 */
public final class LoganEnvironment {

    private static volatile String processName;

    private LoganEnvironment() {
    }

    public static String getProcessName(Context context) {
        String name = processName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        if (!TextUtils.isEmpty(name)) {
            processName = name;
        }
        return name;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = getProcessName(context);
        return TextUtils.isEmpty(name) || name.equals(context.getPackageName());
    }

    /** Logs are written and sent by the main process. */
    public static boolean checkAvailable(Context context) {
        return isMainProcess(context);
    }

    public static String getProcessTag(Context context) {
        if (isMainProcess(context)) {
            return "main";
        }
        String name = getProcessName(context);
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name.replace('.', '_');
    }

    /** The multi-instance protocol is used when logs of some types get a space of their own. */
    public static boolean isMultiProtocolEnabled(Context context) {
        return com.dianping.networklog.LoganConfig.isSeparateTypeSpaceClogan();
    }
}

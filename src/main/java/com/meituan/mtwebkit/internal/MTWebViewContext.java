package com.meituan.mtwebkit.internal;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.env.EnvInfoProvider;
import com.sankuai.common.utils.ProcessUtils;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import dianping.com.nvlinker.AppContextProvider;

/**
 * The web view SDK's view of the app process: its context (the host's, once the SDK is
 * initialised, else the app's) and the name of the process it runs in.
 */
public final class MTWebViewContext {

    private static volatile String processName;

    private MTWebViewContext() {
    }

    public static Context getContext() {
        EnvInfo envInfo = EnvInfoProvider.getInstance().getEnvInfo();
        Context context = envInfo != null ? envInfo.getApplicationContext() : null;
        return context != null ? context : AppContextProvider.getContext();
    }

    public static String getProcessName() {
        String name = processName;
        if (name == null) {
            name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : readProcessName();
            processName = name;
        }
        return name;
    }

    /** Whether this process runs a 64-bit runtime, which picks the kernel package to load. */
    public static boolean is64Bit() {
        return ProcessUtils.is64Bit();
    }

    private static String readProcessName() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}

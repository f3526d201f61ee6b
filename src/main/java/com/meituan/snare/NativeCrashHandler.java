package com.meituan.snare;

import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * What Snare knows of the process's native limits: the soft limit of open files, read from
 * /proc/self/limits, 1024 when it can't be read.
 */
public final class NativeCrashHandler {
    public static final int DEFAULT_FD_LIMIT = 1024;

    private NativeCrashHandler() {
    }

    public static int getFdLimit() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/limits"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Max open files")) {
                    return parseSoftLimit(line);
                }
            }
        } catch (Throwable ignored) {
        }
        return DEFAULT_FD_LIMIT;
    }

    /** "Max open files  4096  32768  files" gives 4096; "unlimited" or no number gives 1024. */
    static int parseSoftLimit(String line) {
        String[] parts = line.substring("Max open files".length()).trim().split("\\s+");
        try {
            return Integer.parseInt(parts[0]);
        } catch (Throwable e) {
            return DEFAULT_FD_LIMIT;
        }
    }

    /** The ABI this process runs as. */
    public static String aarch() {
        return ProcessUtils.is64Bit() ? "arm64" : "armv7";
    }
}

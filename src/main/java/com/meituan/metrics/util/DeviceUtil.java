package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.system.Os;
import android.system.OsConstants;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.StringSerializer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

/**
 * Device facts of the monitors: cores, memory, ABIs, root, and the device level that the CPU and
 * memory score ({@link CpuScore}) falls into.
 */
public final class DeviceUtil {

    /** The device classes; {@link #getValue()} is what reports carry. */
    public enum LEVEL {
        HIGH(3), MIDDLE(2), LOW(1), UN_KNOW(-1);

        private final int value;

        LEVEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Scores at or above these are high and middle devices; a positive score below is low. */
    static final double HIGH_SCORE = 60D;
    static final double MIDDLE_SCORE = 35D;

    /** Gson for the stored part scores ({@link DoubleMapTypeToken}). */
    public static final StringSerializer<Map<String, Double>> doubleMapType = new StringSerializer<Map<String, Double>>() {
        private final Gson gson = new Gson();

        @Override
        public String serializeAsString(Map<String, Double> object) {
            return gson.toJson(object);
        }

        @Override
        public Map<String, Double> deserializeFromString(String content) {
            return gson.fromJson(content, new DoubleMapTypeToken().getType());
        }
    };

    private static volatile LEVEL level;
    private static volatile int cpuCoreCount;
    private static volatile long totalMemory;

    private DeviceUtil() {
    }

    /** Works the level out once, off the start-up's critical path. */
    public static void initDeviceInfo(Context context) {
        getDeviceLevel(context);
    }

    public static LEVEL getDeviceLevel(Context context) {
        LEVEL known = level;
        if (known != null) {
            return known;
        }
        if (context == null) {
            return LEVEL.UN_KNOW;
        }
        double score = CpuScore.getDeviceScore(context);
        LEVEL computed;
        if (score <= 0) {
            computed = LEVEL.UN_KNOW;
        } else if (score >= HIGH_SCORE) {
            computed = LEVEL.HIGH;
        } else if (score >= MIDDLE_SCORE) {
            computed = LEVEL.MIDDLE;
        } else {
            computed = LEVEL.LOW;
        }
        level = computed;
        return computed;
    }

    /** Same as {@link #getDeviceLevel}. */
    public static LEVEL deviceLevel(Context context) {
        return getDeviceLevel(context);
    }

    /** The device memory in GiB, rounded up (what a page may report as its memory class). */
    public static long getTotalMemoryGb(Context context) {
        long bytes = getTotalMemory(context);
        return bytes <= 0 ? -1 : (bytes + (1L << 30) - 1) >> 30;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences("metrics_device", Context.MODE_PRIVATE);
    }

    public static int getCpuCoreCount() {
        int count = cpuCoreCount;
        if (count > 0) {
            return count;
        }
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        count = cpus != null && cpus.length > 0 ? cpus.length : Runtime.getRuntime().availableProcessors();
        cpuCoreCount = count;
        return count;
    }

    /** Total RAM in bytes, from the activity manager, else /proc/meminfo; 0 when unknown. */
    public static long getTotalMemory(Context context) {
        long known = totalMemory;
        if (known > 0) {
            return known;
        }
        long bytes = 0;
        try {
            ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                bytes = info.totalMem;
            }
        } catch (Throwable ignored) {
            // falls back to /proc/meminfo
        }
        if (bytes <= 0) {
            bytes = readMemTotal();
        }
        totalMemory = bytes;
        return bytes;
    }

    /** The phone's memory, in bytes, as the crash report's text. */
    public static String getPhoneTotalMemory(Context context) {
        return String.valueOf(getTotalMemory(context));
    }

    /** The heap limit of this app, in bytes. */
    public static String getAppMaxMemory(Context context) {
        return String.valueOf(Runtime.getRuntime().maxMemory());
    }

    /** The heap this app holds now, in bytes. */
    public static String getAppTotalMemory() {
        return String.valueOf(Runtime.getRuntime().totalMemory());
    }

    public static long getClockTicksPerSecond() {
        try {
            long ticks = Os.sysconf(OsConstants._SC_CLK_TCK);
            return ticks > 0 ? ticks : 100L;
        } catch (Throwable e) {
            return 100L;
        }
    }

    public static String getAbiList() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis == null ? "" : String.join(",", abis);
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    private static long readMemTotal() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String kb = line.substring(9).replace("kB", "").trim();
                    return Long.parseLong(kb) * 1024L;
                }
            }
        } catch (Exception ignored) {
            // unknown
        } finally {
            closeQuietly(reader);
        }
        return 0;
    }
}

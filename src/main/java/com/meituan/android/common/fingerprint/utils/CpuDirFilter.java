package com.meituan.android.common.fingerprint.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class CpuDirFilter implements FileFilter {
    public static final CpuDirFilter INSTANCE = new CpuDirFilter();

    @Override
    public final boolean accept(File file) {
        // Reads AppInfo.TAG, which loads AppInfo; the value itself is unused.
        String tag = AppInfo.TAG;
        // The whole name must match, so "cpu0" and "cpu12" pass but "cpufreq" does not.
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}

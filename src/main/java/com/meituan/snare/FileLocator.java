package com.meituan.snare;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Where Snare keeps its files: the crash reports waiting for upload (SnareManager's crash folder)
 * and the last fd dump beside them.
 */
public final class FileLocator {
    public static final FileLocator instance = new FileLocator();

    /** One uuid for each crash type ("Java-crash", ...): the crash being written names its files. */
    private final Map<String, String> crashUuids = new ConcurrentHashMap<>();

    private FileLocator() {
    }

    public File getCrashDir() {
        Context context = SnareManager.getInstance().context;
        return context == null ? null : SnareManager.getInstance().getCrashDir();
    }

    public String getFdDumpPath() {
        File dir = getCrashDir();
        if (dir == null) {
            throw new IllegalStateException("Snare is not initialized");
        }
        dir.mkdirs();
        return new File(dir, "fd_dump.txt").getAbsolutePath();
    }

    /** The files of the crash folder; none before Snare is set up. */
    public File[] listCrashFiles() {
        File dir = getCrashDir();
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /** Whether the whole path matches the regular expression. */
    public boolean matches(String pattern, String path) {
        return pattern != null && path != null && Pattern.compile(pattern).matcher(path).matches();
    }

    public String getCrashUuid(String crashType) {
        return crashUuids.computeIfAbsent(crashType, type -> UUID.randomUUID().toString());
    }

    /** The file of the crash's progress stages. */
    public String getCrashFilePath(String crashType) {
        return crashFile(crashType, ".crash");
    }

    /** The file of the crash's stack and fields. */
    public String getTombstonePath(String crashType) {
        return crashFile(crashType, ".tombstone");
    }

    private String crashFile(String crashType, String suffix) {
        File dir = getCrashDir();
        if (dir == null) {
            dir = new File(CrashHandler.instance.context.getFilesDir(), "snare/crash");
        }
        dir.mkdirs();
        return new File(dir, crashType + "-" + getCrashUuid(crashType) + suffix).getAbsolutePath();
    }
}

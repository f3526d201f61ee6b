/*
 * Keeps the on-disk log store within a size limit and removes stale or leftover log files. The two
 * trims, trimLoganCache and trimCacheDir, run only in the main process and claim the shared
 * cleaning flag so that one trim runs at a time. Each scans a parent/user/log-directory tree into
 * a byte total plus files grouped by date key, then deletes whole groups from the smallest key up
 * until the total fits LoganConfig.getAllFileSize(). cleanOldCacheDirs empties non-main user
 * directories except their kept entries and may report sampled before and after sizes, while
 * deleteExpiredFiles, trimFilesBySize and deleteRecursively handle narrower deletion cases. Errors
 * around the delete calls are caught and ignored rather than passed to the caller.
 */
package com.dianping.networklog.util;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LogUploadManager;
import com.dianping.networklog.report.LoganReporter;
import com.google.gson.Gson;
import com.dianping.networklog.util.LoganDebug;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogCacheCleaner {

    /**
     * Set while a trim holds the clean slot; trimLoganCache and trimCacheDir both claim it with
     * compareAndSet and only the claimer clears it, so a call that loses the race skips its work
     * instead of waiting.
     */
    public static final AtomicBoolean cleaning = new AtomicBoolean(false);

    /**
     * Does nothing for a null context, an empty path, a non-main process, a path that isn't a
     * directory, or while another trim is running. Otherwise it sizes the tree with
     * collectDeletableFiles, which already removes log directories of non-main users, and then
     * drops date groups oldest first through deleteOldestFilesExceptMain.
     */
    public static void trimLoganCache(final Context mContext, final String path) {
        if (mContext == null || TextUtils.isEmpty(path) || !LoganEnvironment.isMainProcess(mContext)) {
            return;
        }
        // owned records that this call set the flag, so the finally block never releases a flag
        // taken by a concurrent trim.
        boolean owned = false;
        try {
            final File file = new File(path);
            if (file.isDirectory() && cleaning.compareAndSet(false, true)) {
                owned = true;
                Pair<Long, HashMap<Long, List<File>>> pair = collectDeletableFiles(file);
                long mCurrentSize = pair.first;
                HashMap<Long, List<File>> result = pair.second;
                LoganEnvironment.isMainProcess(mContext);
                LoganDebug.debugLog("FileUtils");
                deleteOldestFilesExceptMain(mCurrentSize, result);
            }
        } catch (Exception ignored) { // Suppress error so do not crash process
        } finally {
            if (owned) {
                cleaning.set(false);
            }
        }
    }

    /**
     * Under cacheParent, each child directory other than main (any letter case) loses every entry
     * except those named logan_cache and warn; the main directory and plain files directly under
     * cacheParent are left alone. Returns true when at least one entry was handed to
     * deleteRecursively, and false when nothing was removed, the directory is missing or empty, or
     * an exception occurs.
     */
    public static boolean cleanOldCacheDirs(final File cacheParent) {
        try {
            if (!cacheParent.exists() || !cacheParent.isDirectory()) {
                return false;
            }
            final File[] files = cacheParent.listFiles();
            if (files == null || files.length == 0) {
                return false;
            }
            final String cacheRootPath = cacheParent.getAbsolutePath();
            // Reporting is sampled at the configured rate; when this call isn't sampled, neither
            // traversal nor report happens and only the deletion runs.
            final boolean reportCacheDirInfo = RandomSampler.shouldSample(LoganConfig.getBabelReportCacheDirInfoRate());
            final HashMap<String, Object> map = new HashMap<>();
            // sizes[0] holds the byte total before cleanup and sizes[1] the total after; they live
            // in an array so the anonymous visitors can add to them.
            final long[] sizes = new long[]{0L, 0L};
            // 清理前统计各文件大小
            if (reportCacheDirInfo) {
                traverseFiles(cacheParent, new FileVisitor() {
                    @Override
                    public void visit(File file, boolean isDirectory, long size) {
                        if (!isDirectory && !TextUtils.isEmpty(file.getAbsolutePath()) && size > 0L) {
                            // Keys are paths relative to cacheRootPath, so the before and after
                            // entries for the same file differ only by the _delete suffix.
                            String path = file.getAbsolutePath().replace(cacheRootPath, "");
                            map.put(path, size);
                            sizes[0] += size;
                        }
                    }
                });
            }
            boolean fixed = false;
            for (File child : files) {
                if (child.isDirectory() && !"main".equalsIgnoreCase(child.getName())) {
                    List<String> keptNames = new ArrayList<>();
                    keptNames.add("logan_cache");
                    keptNames.add("warn");
                    boolean deleted = false;
                    String childPath = child.getAbsolutePath();
                    if (!TextUtils.isEmpty(childPath)) {
                        File childDir = new File(childPath);
                        File[] children;
                        int deletedCount = 0;
                        if (childDir.isDirectory() && (children = childDir.listFiles()) != null) {
                            for (File entry : children) {
                                // An entry is removed unless its name is in keptNames; this match
                                // is case-sensitive, unlike the main check above.
                                if (!(!keptNames.isEmpty() && keptNames.contains(entry.getName()))) {
                                    deletedCount++;
                                    deleteRecursively(entry);
                                }
                            }
                        }
                        // Counts entries passed to deleteRecursively, which ignores its own
                        // failures, so true here means deletion was attempted, not that it
                        // succeeded.
                        deleted = deletedCount > 0;
                    }
                    fixed |= deleted;
                }
            }
            // 清理后再次统计剩余文件大小
            if (fixed && reportCacheDirInfo) {
                traverseFiles(cacheParent, new FileVisitor() {
                    @Override
                    public void visit(File file, boolean isDirectory, long size) {
                        if (!isDirectory && !TextUtils.isEmpty(file.getAbsolutePath()) && size > 0L) {
                            String path = file.getAbsolutePath().replace(cacheRootPath, "");
                            map.put(path + "_delete", size);
                            sizes[1] += size;
                        }
                    }
                });
            }
            // 上报缓存目录信息
            if (reportCacheDirInfo) {
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("cacheRootPath", cacheRootPath);
                // Example: 300 bytes before and 100 after reports a difference of 200 and a
                // current total of 100; if the after total is 0, the difference is reported as 0
                // and the current total as 300.
                attributes.put("deleteOldCacheDirsDiffSize", sizes[1] == 0L ? 0L : sizes[0] - sizes[1]);
                attributes.put("currentCacheTotalSize", sizes[1] == 0L ? sizes[0] : sizes[1]);
                LoganReporter.sendIndicator("logan_cache_file_info", attributes, sizes[0], new Gson().toJson(map));
            }
            return fixed;
        } catch (Exception ignored) { // Suppress error so do not crash process
            return false;
        }
    }

    /**
     * Walks depth first, reporting each directory with size 0 before its children and each regular
     * file with its length; a null or missing file yields no calls, and a directory whose listing
     * fails is reported but not entered.
     */
    public static void traverseFiles(File file, FileVisitor fileVisitor) {
        if (file == null || !file.exists()) { // 确保文件存在
            return;
        }
        if (file.isDirectory()) { // 如果是目录，递归遍历
            fileVisitor.visit(file, true, 0L);
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    traverseFiles(child, fileVisitor);
                }
            }
        } else if (file.isFile()) { // 如果是文件，输出文件的大小
            fileVisitor.visit(file, false, file.length());
        }
    }

    /**
     * Empty names and names containing send mark directories that collection and expiry skip.
     */
    public static boolean isIgnoredName(String name) {
        return TextUtils.isEmpty(name) || name.contains("send");
    }

    /**
     * Expects parentFile/userDir/logDir/file and returns the byte total with the date-keyed groups
     * used by deleteOldestFilesExceptMain. Log directories with ignored names, or that
     * LogUploadManager treats as warn directories, are skipped in every user directory.
     */
    @VisibleForTesting
    public static Pair<Long, HashMap<Long, List<File>>> collectDeletableFiles(File parentFile) {
        HashMap<Long, List<File>> result = new HashMap<>();
        long size = 0;
        try {
            File[] userFiles = parentFile.listFiles();
            if (userFiles == null) {
                return new Pair<Long, HashMap<Long, List<File>>>(size, result);
            }
            for (File userFile : userFiles) {
                File[] realLoganDirs = userFile.listFiles();
                if (realLoganDirs == null) {
                    continue;
                }
                for (File realLoganDir : realLoganDirs) {
                    if (isIgnoredName(realLoganDir.getName())) {
                        continue;
                    }
                    if (LogUploadManager.getInstance().isWarnDir(realLoganDir)) {
                        continue;
                    }

                    // Only files under the main user directory are counted and grouped; log
                    // directories of other users are emptied one level deep and removed before
                    // sizing.
                    if ("main".equalsIgnoreCase(userFile.getName())) {
                        File[] files = realLoganDir.listFiles();
                        if (files == null) {
                            continue;
                        }
                        for (File file : files) {
                            size = collectFileSize(file, result, size);
                        }
                    } else {
                        File[] actualFiles = realLoganDir.listFiles();
                        if (actualFiles != null) {
                            for (File file : actualFiles) {
                                file.delete();
                            }
                            // File.delete removes a directory only when it is empty, so the log
                            // directory goes away only once all its direct children were removed.
                            realLoganDir.delete();
                        }
                        // The log directory itself is then grouped under the key of its own base
                        // name; once deleted, File.length reports 0, so it adds nothing to the
                        // total.
                        size = collectFileSize(realLoganDir, result, size);
                    }
                }
            }
        } catch (Exception ignored) { // Suppress error so do not crash process
        }
        // An exception ends the scan early but still returns the totals gathered so far.
        return new Pair<Long, HashMap<Long, List<File>>>(size, result);
    }

    /**
     * Same layout as collectDeletableFiles but with no main or warn distinction and no deletion:
     * every file in a non-ignored log directory is grouped by its date key, except files whose key
     * equals the current date, which neither count toward the total nor become candidates, so
     * trimCacheDir never removes them.
     */
    @VisibleForTesting
    public static Pair<Long, ArrayMap<Long, List<File>>> collectCacheFiles(File parentFile) {
        ArrayMap<Long, List<File>> result = new ArrayMap<>();
        long size = 0;
        try {
            File[] userFiles = parentFile.listFiles();
            if (userFiles != null) {
                for (File userFile : userFiles) {
                    File[] realLoganDirs = userFile.listFiles();
                    if (realLoganDirs == null) {
                        continue;
                    }
                    for (File realLoganDir : realLoganDirs) {
                        if (isIgnoredName(realLoganDir.getName())) {
                            continue;
                        }
                        File[] actualFiles = realLoganDir.listFiles();
                        if (actualFiles == null) {
                            continue;
                        }
                        for (File file : actualFiles) {
                            String name = file.getName();
                            String fileName = getBaseName(name);
                            // Names whose base part is empty are skipped.
                            if (TextUtils.isEmpty(fileName)) {
                                continue;
                            }
                            long key = LogFileKeys.getDate(fileName);
                            if (key != LogFileKeys.getCurrentDate()) {
                                size += file.length();
                                List<File> files;
                                if (result.containsKey(key)) {
                                    files = result.get(key);
                                } else {
                                    files = new ArrayList<>();
                                }
                                files.add(file);
                                result.put(key, files);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { // Suppress error so do not crash process
        }
        return new Pair<Long, ArrayMap<Long, List<File>>>(size, result);
    }

    /**
     * Removes whole date groups, smallest key first, until currentSize is at most
     * LoganConfig.getAllFileSize() or no group is left. In today's group, paths containing "main"
     * are kept, but their length is still subtracted.
     */
    public static void deleteOldestFilesExceptMain(long currentSize, HashMap<Long, List<File>> result) {
        // Read once, so the whole run compares against the key taken at its start.
        long defaultKey = LogFileKeys.getCurrentDate();
        while (currentSize > LoganConfig.getAllFileSize()) {
            if (result.isEmpty()) {
                break;
            }
            // Linear search for the smallest key, since the map keeps no order. Example: limit
            // 100, total 150, groups k1 with 60 bytes and k2 with 50 bytes where k1 < k2: the k1
            // group goes, the total drops to 90 and the loop stops with k2 untouched.
            long oldestKey = Long.MAX_VALUE;
            for (long key : result.keySet()) {
                if (key < oldestKey) {
                    oldestKey = key;
                }
            }
            List<File> files = result.get(oldestKey);
            if (null != files) {
                for (File file : files) {
                    currentSize -= file.length();
                    try {
                        // The main exception applies only to the current date's group and matches
                        // main anywhere in the absolute path.
                        if (oldestKey == defaultKey && file.getAbsolutePath().contains("main")) {
                            continue;
                        }
                        file.delete();
                    } catch (Exception ignored) { // Suppress error so do not crash process
                    }
                }
                // The whole group leaves the map, kept main files included, so they are not
                // visited again.
                result.remove(oldestKey);
            }
        }
    }

    /**
     * Same smallest-key-first removal as deleteOldestFilesExceptMain without the main exception;
     * length is subtracted before each delete attempt, so a failed delete still counts as freed
     * space.
     */
    @VisibleForTesting
    public static void deleteOldestFiles(long currentSize, ArrayMap<Long, List<File>> result) {
        while (currentSize > LoganConfig.getAllFileSize()) {
            if (result.isEmpty()) {
                break;
            }
            long oldestKey = Long.MAX_VALUE;
            for (long key : result.keySet()) {
                if (key < oldestKey) {
                    oldestKey = key;
                }
            }
            List<File> files = result.get(oldestKey);
            if (null != files) {
                for (File file : files) {
                    currentSize -= file.length();
                    try {
                        file.delete();
                    } catch (Exception ignored) { // Suppress error so do not crash process
                    }
                }
                result.remove(oldestKey);
            }
        }
    }

    /**
     * Adds file to the list under its date key and returns size plus its length; a file whose base
     * name is empty is ignored and size comes back unchanged. Callers must keep the returned
     * value, because the long argument is passed by value.
     */
    public static long collectFileSize(File file, HashMap<Long, List<File>> result, long size) {
        String fileName = getBaseName(file.getName());
        if (TextUtils.isEmpty(fileName)) {
            return size;
        }
        long key = LogFileKeys.getDate(fileName);
        size += file.length();
        List<File> files;
        if (result.containsKey(key)) {
            files = result.get(key);
        } else {
            files = new ArrayList<>();
        }
        files.add(file);
        result.put(key, files);
        return size;
    }

    /**
     * 从logan_cache文件夹中清理最旧文件，直至总大小不超过配置上限
     *
     * @param context 上下文
     * @param cachePath 路径
     */
    public static void trimCacheDir(final Context context, final String cachePath) {
        // Same guards and cleaning flag as trimLoganCache, but collection goes through
        // collectCacheFiles, so files of the current date are never candidates.
        if (context == null || TextUtils.isEmpty(cachePath) || !LoganEnvironment.isMainProcess(context)) {
            return;
        }
        boolean owned = false;
        try {
            File file = new File(cachePath);
            if (file.isDirectory() && cleaning.compareAndSet(false, true)) {
                owned = true;
                Pair<Long, ArrayMap<Long, List<File>>> pair = collectCacheFiles(file);
                long mCurrentSize = pair.first;
                ArrayMap<Long, List<File>> result = pair.second;
                LoganDebug.debugLog("FileUtils");
                deleteOldestFiles(mCurrentSize, result);
            }
        } catch (Exception e) {
            // Suppress error so do not crash process
        } finally {
            if (owned) {
                cleaning.set(false);
            }
        }
    }

    /**
     * Recurses through every non-ignored directory and deletes each file whose date key is less
     * than or equal to expiredTime; directories themselves are kept even when emptied.
     */
    public static void deleteExpiredFiles(File root, long expiredTime) {
        if (root == null) {
            return;
        }

        File[] files = root.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                if (isIgnoredName(file.getName())) {
                    // 忽略目录
                    continue;
                }
                deleteExpiredFiles(file, expiredTime);
            } else {
                try {
                    // An exception while parsing or deleting one file skips only that file.
                    long date = LogFileKeys.getDate(getBaseName(file.getName()));
                    if (date <= expiredTime) {
                        file.delete();
                    }
                } catch (Exception ignored) {
                    // Suppress error so do not crash process
                }
            }
        }
    }

    /**
     * Returns name up to, not including, the first character with code 46, or the whole name when
     * it has none; null or empty gives the empty string.
     */
    public static String getBaseName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int i = name.indexOf(46);
        return i >= 0 ? name.substring(0, i) : name;
    }

    /**
     * Example: 1536 bytes gives 1.5, and 1000 bytes gives 0.98 because 0.9765625 rounds half up at
     * two decimals.
     */
    public static double bytesToKb(long size) {
        return BigDecimal.valueOf(size / 1024.0).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns available blocks times block size for the volume holding dir, or -1 for a null dir
     * or when StatFs fails.
     */
    public static long getAvailableBytes(File dir) {
        if (dir == null) {
            return -1L;
        }
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // blockSize is held as a long so the product is computed in long arithmetic and large
            // volumes don't overflow int.
            long blockSize = statFs.getBlockSize();
            return statFs.getAvailableBlocks() * blockSize;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 统计目录中名称包含关键字的文件大小；超过上限时按需删除序号最小的文件并回调
     */
    public static long trimFilesBySize(File dir, String keyword, long maxSize, boolean deleteOldest, Runnable callback) {
        // Starting at Long.MAX_VALUE forces at least one scan. Each pass re-lists dir and sums the
        // lengths of files whose names contain keyword and a dot; the deletion candidate is the
        // one with the smallest integer between its first and second dots, e.g. 7 in app.7.log.
        long totalSize = Long.MAX_VALUE;
        scan:
        while (totalSize > maxSize) {
            int oldestIndex = Integer.MAX_VALUE;
            File oldestFile = null;
            File[] files;
            try {
                files = dir.listFiles();
            } catch (Exception e) {
                totalSize = 0L;
                continue;
            }
            totalSize = 0L;
            if (files != null) {
                for (File child : files) {
                    try {
                        if (child.isFile()) {
                            String name = child.getName();
                            if (name.contains(keyword) && name.contains(".")) {
                                // Files with a non-integer part still count toward the total even
                                // though they can never be deleted here.
                                totalSize += child.length();
                                // A file whose part after the first dot isn't an integer is not a
                                // deletion candidate.
                                int fileIndex;
                                try {
                                    fileIndex = Integer.parseInt(name.split("\\.")[1]);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                    continue;
                                }
                                if (oldestIndex > fileIndex) {
                                    oldestFile = child;
                                    oldestIndex = fileIndex;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception on any child abandons the pass; the loop condition then
                        // sees the partial total, so a partial sum at or under maxSize ends the
                        // method with that value.
                        continue scan;
                    }
                }
            }
            // Report-only mode returns the total as is, after running callback once if it exceeds
            // maxSize.
            if (!deleteOldest) {
                if (totalSize <= maxSize) {
                    return totalSize;
                }
                try {
                    callback.run();
                    return totalSize;
                } catch (Exception e) {
                    continue;
                }
            }
            try {
                // Deletes one file per pass and runs callback after each deletion, then rescans,
                // so the total is recomputed from disk rather than taken from the subtraction.
                if (totalSize > maxSize && oldestFile != null) {
                    totalSize -= oldestFile.length();
                    oldestFile.delete();
                    callback.run();
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            // Reached when the total is within maxSize or no numbered candidate exists; resetting
            // to 0 ends the loop, so in delete mode a normal finish returns 0.
            totalSize = 0L;
        }
        return totalSize;
    }

    /**
     * Deletes children depth first and then file itself; a missing non-directory returns at once,
     * and a directory whose listing fails still gets one delete attempt, which succeeds only if it
     * is empty.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        if (child != null) {
                            deleteRecursively(child);
                            child.delete();
                        }
                    }
                }
            } else if (!file.exists()) {
                return;
            }
            file.delete();
        } catch (Exception ignored) { // Suppress error so do not crash process
        }
    }
}

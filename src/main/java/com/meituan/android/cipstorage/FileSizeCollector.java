/*
 * Does two jobs. First, it walks a directory tree breadth-first and gives each directory's plain
 * files, as a group, to a FileScanVisitor, copying the directory's timestamp to the files when
 * they qualify. Second, it measures cache sizes per storage folder across the primary and
 * secondary roots and their cache roots, splitting each total into business and common counters.
 * It can also add per-scope totals and merge folders into their business names.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class FileSizeCollector {

    /**
     * A single file is visited alone with a null directory. For a directory, the queue holds
     * entries, and a null marker follows each directory's children. orderDirList holds directories
     * in the same order, so when a marker is polled, the head of orderDirList is the owner of the
     * files gathered in fileMap. LinkedList is used because it accepts null elements.
     */
    public static void scanFiles(File fileOrDir, ScanCallback callback) {
        if (!fileOrDir.exists()) {
            return;
        }
        if (fileOrDir.isFile()) {
            Map<File, FileEntry> map = Collections.singletonMap(fileOrDir, FileEntry.of(fileOrDir));
            syncTimestamps(null, map, callback);
            return;
        }

        Map<File, FileEntry> fileMap = new HashMap<File, FileEntry>();
        LinkedList<File> orderFileList = new LinkedList<File>();
        LinkedList<File> orderDirList = new LinkedList<File>();

        File file;
        File dir;
        orderFileList.offer(fileOrDir);
        do {
            file = orderFileList.poll();
            if (file == null) {
                dir = orderDirList.poll();
                // A directory with no plain files is dequeued and never visited.
                if (!fileMap.isEmpty()) {
                    syncTimestamps(dir, fileMap, callback);
                    fileMap = new HashMap<File, FileEntry>();
                }
            } else if (file.isDirectory()) {
                // A directory that the visitor rejects is neither listed nor queued, so its whole
                // subtree is skipped.
                if (!((FileScanVisitor) callback).onEnterDirectory(file)) continue;

                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        orderFileList.offer(f);
                    }
                }
                // null标记当前目录下的文件已全部入队
                orderFileList.offer(null);
                orderDirList.offer(file);
            } else {
                fileMap.put(file, FileEntry.of(file));
            }
        } while (!orderFileList.isEmpty());
    }

    /**
     * The directory's timestamp is copied to its files only if the directory entry is valid and
     * every file is invalid with both thresholds below that timestamp. For example, with a
     * directory at 100 and a file's thresholds at 50 and 80, the copy happens. If any threshold is
     * 120, no file changes.
     */
    public static void syncTimestamps(File dir, Map<File, FileEntry> fileMap, ScanCallback callback) {
        FileEntry dirEntry = dir == null ? null : FileEntry.of(dir);
        if (dirEntry != null && dirEntry.isValid()) {
            boolean update = true;
            for (FileEntry fileEntry : fileMap.values()) {
                if (!fileEntry.isValid() &&
                        (dirEntry.timestamp > fileEntry.threshold1 && dirEntry.timestamp > fileEntry.threshold2)) {
                    continue;
                }
                update = false;
                break;
            }
            if (update) {
                for (FileEntry fileEntry : fileMap.values()) {
                    fileEntry.timestamp = dirEntry.timestamp;
                }
            }
        }
        ((FileScanVisitor) callback).visit(dir, fileMap);
    }


    /**
     * 获取通用业务缓存路径和LRU缓存路径文件大小，key是folder name
     *
     * @param measureUsage 为null时统计所有folder，否则只统计该folder
     */
    public static Map<String, SizeStats> collectSizes(boolean key, String measureUsage, boolean result) {
        Map<String, SizeStats> stats = measureUsage == null
                ? new HashMap<String, SizeStats>()   // 如果folderName为null，则一个folder算一个业务
                : Collections.singletonMap(measureUsage, new SizeStats());  // 否则只统计该folder
        accumulateSizes(new File(DirectorySizeUtil.primaryPath), true, key, stats, measureUsage);
        accumulateSizes(new File(DirectorySizeUtil.secondaryPath), false, key, stats, measureUsage);
        // Cache paths are scanned only when they differ from the base path, so the same tree is
        // not counted twice.
        if (!TextUtils.equals(DirectorySizeUtil.primaryPath, DirectorySizeUtil.primaryCachePath)) {
            // 路径不同时再单独统计
            accumulateSizes(new File(DirectorySizeUtil.primaryCachePath), true, key, stats, measureUsage);
        }
        if (!TextUtils.equals(DirectorySizeUtil.secondaryPath, DirectorySizeUtil.secondaryCachePath)) {
            // 路径不同时再单独统计
            accumulateSizes(new File(DirectorySizeUtil.secondaryCachePath), false, key, stats, measureUsage);
        }


        if (key) {
            for (Map.Entry<String, SizeStats> entry : stats.entrySet()) {
                String folder = entry.getKey();
                SizeStats stat = entry.getValue();
                for (StorageScope item : StorageScope.all()) {
                    stat.total += DirectorySizeUtil.getDirectorySize(new File(DirectorySizeUtil.getPath(folder, item)));
                }
            }
        }
        // 未指定folderName且需要分组时，按业务名合并
        if (measureUsage == null && result) {
            HashMap<String, SizeStats> byBusiness = new HashMap<String, SizeStats>();
            for (Map.Entry<String, SizeStats> entry : stats.entrySet()) {
                String folderName = entry.getKey();
                SizeStats stat = entry.getValue();
                String usage = DirectorySizeUtil.toBusinessName(folderName); // 将folderName转换为业务名
                if (TextUtils.equals(folderName, usage)) {
                    SizeStats prev = byBusiness.put(folderName, stat);   // folderName即业务名，直接添加
                    if (prev != null) stat.merge(prev);
                } else {
                    // 合并到对应业务里去
                    SizeStats temp = byBusiness.get(usage);
                    if (temp == null) {
                        temp = new SizeStats();
                        byBusiness.put(usage, temp);
                    }
                    temp.merge(stat);
                }
            }
            stats = byBusiness;
        }
        return stats;
    }

    /**
     * Lists each business directory under the root. Names other than "common" and "lru" make
     * commonBusiness true and feed businessSize or businessOtherSize. "common" and "lru" feed the
     * common counters, and commonService picks the primary counter or the other counter. A root
     * that cannot be listed adds nothing. When folderName is given, only that child is counted.
     */
    public static void accumulateSizes(File rootDir, boolean commonService, boolean accumulateTotal, Map<String, SizeStats> stats, String folderName) {
        File[] businessFiles = rootDir.listFiles();
        int businessNum = businessFiles == null ? 0 : businessFiles.length;
        for (int i = 0; i < businessNum; i++) {
            File business = businessFiles[i];
            String name = business.getName();
            boolean commonBusiness = !"common".equals(name) &&
                    !"lru".equals(name);
            File[] storageFiles = folderName == null ? business.listFiles()
                    : new File[]{new File(business, folderName)};
            int total = storageFiles == null ? 0 : storageFiles.length;

            for (int j = 0; j < total; j++) {
                File storageFile = storageFiles[j];
                String storageName = storageFile.getName();
                SizeStats nameSizeStats = stats.get(storageName);
                if (nameSizeStats == null) {
                    nameSizeStats = new SizeStats();
                    stats.put(storageName, nameSizeStats);
                }
                if (accumulateTotal) {
                    long fileSize = DirectorySizeUtil.getDirectorySize(storageFile);
                    if (commonBusiness) {
                        if (commonService) {
                            nameSizeStats.businessSize += fileSize;
                        } else {
                            nameSizeStats.businessOtherSize += fileSize;
                        }
                    } else {
                        if (commonService) {
                            nameSizeStats.commonSize += fileSize;
                        } else {
                            nameSizeStats.commonOtherSize += fileSize;
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty marker type. scanFiles and syncTimestamps cast it to FileScanVisitor, so callers must
     * pass one.
     */
    public interface ScanCallback {

    }
}

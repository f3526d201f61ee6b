/*
 * Builds a one-line text of storage sizes: first the app data partition, then each volume reported
 * by StorageManager. Volumes are found by calling getVolumeList, getUserLabel and getPath through
 * reflection. getStatFsBytes measures every path and yields -1 for any size it cannot read.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Pair;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class StorageUtils {

    public static String getStorageInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        Pair<Long, Long> internalPair = StorageUtils.getStatFsBytes(Environment
                .getDataDirectory().getAbsolutePath());
        // Entries are appended with no separator between them, each as a label followed by
        // {TotalBytes: n, AvailableBytes: n}.
        sb.append("内部存储 ").append("{TotalBytes: ").append(internalPair.first)
                .append(", AvailableBytes: ").append(internalPair.second)
                .append("}");


        // Keyed by label, so two volumes with the same label keep only the last path, and HashMap
        // iteration leaves the order of volumes in the output unfixed.
        Map<String, String> list = new HashMap<>();

        if (context != null) {
            StorageManager  storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            if (storageManager != null) {
                // Any reflection failure is logged at debug level and leaves the map holding
                // whatever was added before it, possibly nothing, in which case only the data
                // partition is reported.
                try {
                    Method getVolumeList = storageManager.getClass().getMethod(
                            "getVolumeList");
                    Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                    Method getUserLabel = volumeClass.getMethod("getUserLabel");
                    Method getPath = volumeClass.getMethod("getPath");
                    Object result = getVolumeList.invoke(storageManager);
                    final int length = Array.getLength(result);
                    for (int i = 0; i < length; i++) {
                        Object storageVolumeElement = Array.get(result, i);
                        String label = (String) getUserLabel.invoke(storageVolumeElement);
                        String path = (String) getPath.invoke(storageVolumeElement);
                        list.put(label, path);
                    }
                } catch (Throwable t) {
                    Logger2.debug("Metricx", "getStorageVolumes", t);
                }
            }
        }

        for ( Map.Entry<String, String> map : list.entrySet()) {
            String label = map.getKey();
            // Null labels and labels containing "share" or "内部" get no entry.
            if (label == null || label.contains("share") || label.contains("内部")) {
                continue;
            }
            String path = map.getValue();
            Pair<Long, Long> externPair = StorageUtils.getStatFsBytes(path);
            sb.append(label).append("{TotalBytes: ").append(externPair.first)
                    .append(", AvailableBytes: ").append(externPair.second)
                    .append("}");
        }

        return sb.toString();
    }


    public static Pair<Long, Long> getStatFsBytes(String path) {
        // Both start at -1; if getAvailableBytes throws after getTotalBytes succeeded, the pair
        // holds a real total and -1 available.
        Long totalBytes = -1L;
        Long availableBytes = -1L;
        try {
            StatFs statFs = new StatFs(path);
            totalBytes = statFs.getTotalBytes();
            availableBytes = statFs.getAvailableBytes();
        } catch (Throwable t) {
            try {
                Logger2.debug("Metricx", "getStorageOfPath:", t);
            } catch (Throwable ignored) {
                // logging failures must not prevent returning the result
            }
        }
        return new Pair<>(totalBytes, availableBytes);
    }

}

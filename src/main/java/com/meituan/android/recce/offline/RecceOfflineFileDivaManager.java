/*
 * Process-wide registry mapping a business id to its list of offline file records. Every method is
 * static and synchronized on the class, so reads and writes to the map are serialized. Saving
 * keeps one record per version and business id, and the first one saved wins. Lookups find a
 * record by file path or return a filtered copy of the list, and the two clear methods remove
 * either all records for a business or only one version.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecceOfflineFileDivaManager {

    /**
     * Plain HashMap; all access goes through the class-synchronized methods below.
     */
    private final static HashMap<String, List<RecceOfflineFileDiva>> recceOfflineFileDivaConcurrentHashMap =
            new HashMap<>();

    /**
     * 移除该业务的全部记录
     *
     * @param businessId
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    synchronized static void clear(final String businessId) {
        recceOfflineFileDivaConcurrentHashMap.remove(businessId);
    }

    /**
     * 移除该业务指定版本的记录
     *
     * @param businessId
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    synchronized static void clear(final String businessId, final String version) {
        // Removes every record with a matching version; a list emptied this way stays in the map
        // under its business id.
        final List<RecceOfflineFileDiva> recceOfflineFiles = recceOfflineFileDivaConcurrentHashMap.get(businessId);
        if (recceOfflineFiles == null || recceOfflineFiles.size() == 0) {
            return;
        }
        for (Iterator<RecceOfflineFileDiva> iterator = recceOfflineFiles.iterator(); iterator.hasNext(); ) {
            final RecceOfflineFileDiva recceOfflineFile = iterator.next();
            if (TextUtils.equals(recceOfflineFile.getVersion(), version)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first record whose file path equals the given path, comparing with
     * TextUtils.equals, so a null path matches a record whose path is null. Returns null for an
     * empty business id, an unknown business, or no match.
     */
    public synchronized static RecceOfflineFileDiva getRecceOfflineFileDiva(Context context, final String businessId, final String filePath) {
        if (TextUtils.isEmpty(businessId)) {
            return null;
        }
        final List<RecceOfflineFileDiva> recceOfflineFiles = recceOfflineFileDivaConcurrentHashMap.get(businessId);
        if (recceOfflineFiles == null || recceOfflineFiles.size() == 0) {
            return null;
        }
        for (RecceOfflineFileDiva recceOfflineFile : recceOfflineFiles) {
            // Null entries are skipped rather than compared.
            final String filePathInner = recceOfflineFile == null ? null : recceOfflineFile.getFilePath(context);
            if (recceOfflineFile != null && TextUtils.equals(filePathInner, filePath)) {
                return recceOfflineFile;
            }
        }
        return null;
    }

    /**
     * Returns null when the business has no records, but an empty list when every record's file is
     * missing from disk. Missing files are filtered out here but stay registered.
     */
    public synchronized static List<RecceOfflineFileDiva> getRecceOfflineFileDivas(final String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            return null;
        }
        final List<RecceOfflineFileDiva> recceOfflineFiles = recceOfflineFileDivaConcurrentHashMap.get(businessId);
        if (recceOfflineFiles == null || recceOfflineFiles.size() == 0) {
            return null;
        }
        // Fresh list each call, so callers may change it without affecting the registry.
        final List<RecceOfflineFileDiva> list = new ArrayList<>();
        for (RecceOfflineFileDiva recceOfflineFile : recceOfflineFiles) {
            if (recceOfflineFile != null && recceOfflineFile.exists()) {
                list.add(recceOfflineFile);
            }
        }
        return list;
    }

    /**
     * Empty business ids and null records are ignored.
     */
    public synchronized static void saveRecceOfflineFileDiva(final String businessId, final RecceOfflineFileDiva recceOfflineFile) {
        if (TextUtils.isEmpty(businessId) || recceOfflineFile == null) {
            return;
        }
        final HashMap<String, List<RecceOfflineFileDiva>> recceOfflineFileDivaConcurrentHashMap = RecceOfflineFileDivaManager.recceOfflineFileDivaConcurrentHashMap;
        List<RecceOfflineFileDiva> list = recceOfflineFileDivaConcurrentHashMap.get(businessId);
        // The list is created lazily on the first save for a business.
        if (list == null) {
            list = new ArrayList<>();
            recceOfflineFileDivaConcurrentHashMap.put(businessId, list);
        }
        boolean isContains = false;
        // Duplicates are matched on the record's own version and business id, not on the map key.
        // For example, saving version "1" a second time with another path keeps the first record,
        // and the new one is dropped.
        for (RecceOfflineFileDiva item : list) {
            if (item != null
                    && TextUtils.equals(item.getVersion(), recceOfflineFile.getVersion())
                    && TextUtils.equals(item.getBusinessId(), recceOfflineFile.getBusinessId())) {
                isContains = true;
                break;
            }
        }
        if (!isContains) {
            list.add(recceOfflineFile);
        }
    }

}

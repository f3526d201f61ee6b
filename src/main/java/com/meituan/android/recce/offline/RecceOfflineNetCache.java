package com.meituan.android.recce.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The net-fetched bundle files that passed their read check in this process, per business. */
public final class RecceOfflineNetCache {
    private static final Map<String, List<RecceOfflineNetFile>> NET_FILES = new ConcurrentHashMap<>();

    private RecceOfflineNetCache() {
    }

    /** A file of a version already kept replaces the kept one. */
    public static synchronized void addNetFile(String businessId, RecceOfflineNetFile file) {
        if (businessId == null || file == null) {
            return;
        }
        List<RecceOfflineNetFile> files = NET_FILES.get(businessId);
        if (files == null) {
            files = new ArrayList<>();
            NET_FILES.put(businessId, files);
        }
        for (int i = files.size() - 1; i >= 0; i--) {
            if (android.text.TextUtils.equals(files.get(i).getVersion(), file.getVersion())) {
                files.remove(i);
            }
        }
        files.add(file);
    }

    /** A copy of the business's files, empty when it has none. */
    public static synchronized List<RecceOfflineNetFile> getNetFiles(String businessId) {
        List<RecceOfflineNetFile> files = businessId == null ? null : NET_FILES.get(businessId);
        return files == null ? new ArrayList<>() : new ArrayList<>(files);
    }
}

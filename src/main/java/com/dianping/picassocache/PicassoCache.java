package com.dianping.picassocache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The Picasso JS files and groups fetched so far, held for the process, in the order they came. */
public class PicassoCache {
    public static final PicassoCache instance = new PicassoCache();

    private final Map<String, JsCacheEntry> jsByName = new LinkedHashMap<>();
    private final Map<String, String[]> groups = new LinkedHashMap<>();

    /** A newer entry of the same name replaces the older one. */
    public synchronized void putJs(JsCacheEntry entry) {
        jsByName.put(entry.name, entry);
    }

    public synchronized void putGroup(String groupName, String[] fileNames) {
        groups.put(groupName, fileNames.clone());
    }

    public synchronized ArrayList<String> getJsNames() {
        return new ArrayList<>(jsByName.keySet());
    }

    public synchronized ArrayList<String> getGroupNames() {
        return new ArrayList<>(groups.keySet());
    }

    public synchronized JsCacheEntry getJs(String name) {
        return jsByName.get(name);
    }

    /** The file names of the group, or null when it is not cached. */
    public synchronized String[] getGroupFiles(String groupName) {
        String[] files = groups.get(groupName);
        return files == null ? null : files.clone();
    }

    /** Removes the file only when the cached one has this version. */
    public synchronized void deleteJs(String name, String version) {
        JsCacheEntry entry = jsByName.get(name);
        if (entry != null && (version == null ? entry.version == null : version.equals(entry.version))) {
            jsByName.remove(name);
        }
    }

    public synchronized void deleteGroup(String groupName) {
        groups.remove(groupName);
    }

    public synchronized void clearAll() {
        jsByName.clear();
        groups.clear();
    }
}

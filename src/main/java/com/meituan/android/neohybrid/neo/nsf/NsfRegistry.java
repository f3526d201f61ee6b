/*
 * Keeps one registry of NsfEntry records per owner object. Registries are found through a static
 * map with weak keys, so an owner that is no longer referenced elsewhere loses its registry.
 * Instance methods add entries built from a storage key or from a URL. Static methods look up the
 * owner's registry, then act on the first entry matching a key (invoke, getData) or on every match
 * (removeByKey). Key lookups return null or false, or do nothing, when the registry is absent or
 * the key is empty.
 */
package com.meituan.android.neohybrid.neo.nsf;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class NsfRegistry implements NsfContainer {
    /**
     * Keys are held weakly and values strongly; lookups use the owner's equals and hashCode.
     */
    public static final WeakHashMap instances = new WeakHashMap();

    /**
     * Entries may repeat a key; lookups stop at the first match in insertion order.
     */
    public List<NsfEntry> entries = Collections.synchronizedList(new ArrayList<>());

    public static NsfRegistry get(Object owner) {
        NsfRegistry nsfRegistry = (NsfRegistry) instances.get(owner);
        return nsfRegistry;
    }


    public static NsfRegistry getOrCreate(Object owner) {
        NsfRegistry registry = get(owner);


        if (registry == null) {
            registry = new NsfRegistry();
            instances.put(owner, registry);
        }
        return registry;
    }


    public static void clear(Object owner) {
        NsfRegistry nsfRegistry = get(owner);


        if (nsfRegistry != null) {
            nsfRegistry.entries.clear();

        }
    }


    /**
     * Removes every matching entry, not just the first; null entries are skipped and left in
     * place.
     */
    public static void removeByKey(Object owner, String key) {
        if (TextUtils.isEmpty(key))
            return;
        NsfRegistry nsfRegistry = get(owner);


        if (nsfRegistry != null) {
            List<NsfEntry> list = nsfRegistry.entries;


            if (list != null) {
                Iterator<NsfEntry> iterator = list.iterator();


                while (true) {
                    if (iterator.hasNext()) {
                        NsfEntry nsfEntry = iterator.next();


                        if (nsfEntry != null) {
                            boolean matched = nsfEntry.matches(key);


                            if (matched)
                                iterator.remove();
                        }
                        continue;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Responds through the first matching entry only. A false result covers a missing registry, an
     * empty key, a null result or no match.
     */
    public static boolean invoke(Object owner, String key, NsfResult result) {
        NsfRegistry nsfRegistry = get(owner);
        if (nsfRegistry == null || TextUtils.isEmpty(key) || result == null) {
            return false;
        }
        List<NsfEntry> list = nsfRegistry.entries;
        for (NsfEntry nsfEntry : list) {
            if (nsfEntry != null && nsfEntry.matches(key)) {
                nsfEntry.respond(result);
                return true;
            }
        }
        return false;
    }

    public static JSONObject getData(Object owner, String key) {
        NsfRegistry nsfRegistry = (NsfRegistry) instances.get(owner);
        if (nsfRegistry == null || TextUtils.isEmpty(key))
            return null;
        for (NsfEntry nsfEntry : nsfRegistry.entries) {
            if (nsfEntry != null && nsfEntry.matches(key))
                return nsfEntry.getData();
        }
        return null;
    }


    /**
     * Empty keys are ignored; the new entry receives this registry as its container.
     */
    public final void addStorageEntry(String key, NsfCallback callback, CIPStorageCenter storageCenter, String storageKey) {
        if (TextUtils.isEmpty(key))
            return;
        NsfEntry nsfEntry = NsfEntry.createFromStorage(key, callback, this, storageCenter, storageKey);
        this.entries.add(nsfEntry);
    }

    public final void addUrlEntry(String url, Map<String, Object> map, NsfCallback callback, JSONObject params, boolean flag) {
        if (TextUtils.isEmpty(url))
            return;
        // The host must equal an allowed domain or end with it after a dot: a.hybrid.example
        // passes, xhybrid.example does not, and a URL with no host is dropped.
        String host = Uri.parse(url).getHost();
        // Only URLs on the allowed domains are registered
        if (host == null || (!host.equals("hybrid.example") && !host.endsWith(".hybrid.example") && !host.equals("partner.example") && !host.endsWith(".partner.example")))
            return;
        NsfEntry nsfEntry = NsfEntry.createFromUrl(url, map, callback, this, params, flag);
        this.entries.add(nsfEntry);
    }

    /**
     * Entries whose isPending reports true stay in the list.
     */
    public final void removeEntry(NsfEntry entry) {
        if (!entry.isPending())
            this.entries.remove(entry);
    }
}

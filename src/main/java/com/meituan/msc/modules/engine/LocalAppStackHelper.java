/*
 * Keeps a persisted history of app stacks, with one JSON snapshot per class load holding the
 * entries pushed during it. pushAppStack records an entry in memory and in the shared
 * currentAppStack object, loads the saved history on first use, adds or overwrites the newest
 * snapshot, and saves the result on an executor. The history lives in cachedStackList, which
 * ensureCachedStackListInitialized loads once from shared preferences; every reader calls it
 * first, and the count queries scan every snapshot.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalAppStackHelper {
    /**
     * Only its emptiness is read; it grows by one entry per push.
     */
    public static final ArrayList<AppStackEntry> appStackList = new ArrayList();
    /**
     * Flips once per class load: the first push appends a new snapshot, and every later push
     * overwrites the last one.
     */
    public static final AtomicBoolean pushed = new AtomicBoolean(false);
    public static final CopyOnWriteArrayList<JSONObject> cachedStackList = new CopyOnWriteArrayList();
    public static final AtomicBoolean cachedStackInitialized = new AtomicBoolean(false);
    /**
     * A single object shared by every push and stored in the cached history, so later pushes grow
     * the snapshot already in that list.
     */
    public static final JSONObject currentAppStack = new JSONObject();

    public static void pushAppStack(AppStackEntry appStackEntry) {
        appStackList.add(appStackEntry);
        // A failed JSON update is ignored; the entry is still kept in appStackList.
        try {
            if (!currentAppStack.has("appStack")) {
                currentAppStack.put("appStack", new JSONArray());
            }
            JSONObject entryJson = new JSONObject();
            entryJson.put("appId", appStackEntry.appId);
            entryJson.put("isBizPreload", appStackEntry.isBizPreload);
            currentAppStack.getJSONArray("appStack").put(entryJson);
        } catch (Exception unused) {
        }
        ensureCachedStackListInitialized();
        ArrayList stackList = new ArrayList(cachedStackList);
        if (pushed.compareAndSet(false, true)) {
            // With ten or more saved snapshots, the oldest is dropped before the new one is
            // appended, so a history of exactly ten stays at ten.
            if (stackList.size() >= 10) {
                stackList.remove(0);
            }
            if (!appStackList.isEmpty()) {
                stackList.add(currentAppStack);
            }
        } else if (!stackList.isEmpty()) {
            // Later pushes replace the newest snapshot, which is normally the same currentAppStack
            // object.
            stackList.set(stackList.size() - 1, currentAppStack);
        } else {
            stackList.add(currentAppStack);
        }
        cachedStackList.clear();
        cachedStackList.addAll(stackList);
        // The copy handed to the task is written to preferences off the calling thread.
        MSCExecutors.execute(new SaveAppStackTask(stackList));
    }

    /**
     * Synchronized so that one caller loads while others wait; once the flag is set, every later
     * call returns at once.
     */
    public static synchronized void ensureCachedStackListInitialized() {
        if (!cachedStackInitialized.get()) {
            long currentTimeMillis = System.currentTimeMillis();
            String saved = MSCEnvHelper.getSharedPreferences("msc_local_app_stack").getString("msc_local_app_stack", "");
            ArrayList stackList = new ArrayList();
            // A missing or empty string gives an empty history; malformed JSON keeps the objects
            // parsed before the error.
            if (saved != null && !saved.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray(saved);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stackList.add(jsonArray.getJSONObject(i));
                    }
                } catch (Exception unused) {
                }
            }
            cachedStackList.clear();
            cachedStackList.addAll(stackList);
            cachedStackInitialized.set(true);
            MSCLogger.info("MSCLocalAppStackHelper", "ensureCachedStackListInitialized cost: " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    /**
     * Starts at 1 and adds one for each entry with this appId and isBizPreload true, across every
     * snapshot including the current one once pushed. Two snapshots with one such entry each give
     * 3.
     */
    public static int getBizPreloadCount(String appId) {
        ensureCachedStackListInitialized();
        int count = 1;
        try {
            Iterator it = cachedStackList.iterator();
            while (it.hasNext()) {
                JSONArray appStack = ((JSONObject) it.next()).optJSONArray("appStack");
                if (appStack != null) {
                    for (int index = 0; index < appStack.length(); index++) {
                        JSONObject entry = appStack.optJSONObject(index);
                        if (entry != null && appId.equals(entry.optString("appId"))
                                && entry.optBoolean("isBizPreload", false)) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return count;
    }

    /**
     * Starts at 1 and, for each snapshot, adds the entries for appId beyond the first. A snapshot
     * listing it three times adds 2; one listing it once adds nothing.
     */
    public static int getAppInstanceCount(String appId) {
        ensureCachedStackListInitialized();
        Iterator it = cachedStackList.iterator();
        int count = 1;
        while (it.hasNext()) {
            // A snapshot that throws is skipped, and the scan moves on to the next one.
            try {
                JSONArray appStack = ((JSONObject) it.next()).optJSONArray("appStack");
                if (appStack != null) {
                    int matches = 0;
                    for (int index = 0; index < appStack.length(); index++) {
                        JSONObject entry = appStack.optJSONObject(index);
                        if (entry != null && appId.equals(entry.optString("appId"))) {
                            matches++;
                        }
                    }
                    if (matches > 1) {
                        count += matches - 1;
                    }
                }
            } catch (Exception unused) {
            }
        }
        return count;
    }

    /**
     * Loads the history if needed and returns the live list, not a copy.
     */
    public static CopyOnWriteArrayList<JSONObject> getCachedStackList() {
        ensureCachedStackListInitialized();
        return cachedStackList;
    }

    public static final class AppStackEntry {
        public String appId;
        public boolean isBizPreload;

        public AppStackEntry(String appId, boolean isBizPreload) {
            this.appId = appId;
            this.isBizPreload = isBizPreload;
        }
    }
}

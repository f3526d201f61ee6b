/*
 * Keeps process-wide runtime bookkeeping in a lazily created singleton: a resettable state flag,
 * prefixed business tags, intent listeners, and a sampled, capped log of config change events.
 * onChange appends events under a shared lock and getEventsJson reads them under the same lock,
 * grouping them by source. checkVersion compares the installed version code with the one stored in
 * default preferences and caches its verdict for the rest of the process.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.meituan.metrics.util.TimeUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MetricsRuntime implements MetricsChangeRelease {

    public enum IntentState {
        UNKNOWN,
        PENDING,
        START
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Module {
    }


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile MetricsRuntime instance;

    /**
     * Set after the first checkVersion call even when the package lookup fails, so the verdict is
     * computed once.
     */
    public boolean versionChecked;

    public String versionStatus;

    public static MetricsRuntime getInstance() {
        if (instance == null) {
            synchronized (MetricsRuntime.class) {
                if (instance == null) {
                    instance = new MetricsRuntime();
                }
            }
        }
        return instance;
    }

    /**
     * Reset by Metrics.init and exposed as a ResettableFlag through getState.
     */
    public DefaultRuntimeState state;

    /**
     * Keys carry the bizTag-koom- prefix added by addBizTags.
     */
    public HashMap<String, String> bizTags;

    public interface IntentListener {
        void onIntentChanged();
    }

    public ConcurrentLinkedQueue<IntentListener> listeners;

    /**
     * Holds at most 50 events; nothing in this class removes them.
     */
    public final LinkedList<JSONObject> events;

    /**
     * Guards events and the capped increment of eventCount.
     */
    public final Object lock;

    /**
     * Counts accepted attempts; once it reaches 50 no more events are stored.
     */
    public int eventCount;

    public MetricsRuntime() {
        state = new DefaultRuntimeState();
        bizTags = new HashMap<>();
        listeners = new ConcurrentLinkedQueue<>();
        events = new LinkedList<>();
        lock = new Object();
        eventCount = 0;
    }

    @Override
    public final void onChange(final ChangeType type, final String name, final String version) {
        // The whole body is wrapped so any failure while building or storing an event just drops
        // that event.
        try {
            // Keeps roughly one change in ten: nextDouble lies in [0, 1), so any draw above 0.1
            // returns early.
            if (ThreadLocalRandom.current().nextDouble() > 0.1) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("type", type.name());
            // Null name or version becomes an empty string so every event has all four keys.
            json.put("name", name != null ? name : "");
            json.put("version", version != null ? version : "");
            json.put("time", TimeUtil.formatDateTime(System.currentTimeMillis()));
            // The unlocked check skips locking once full; the post-increment under the lock
            // enforces the cap, e.g. with eventCount at 49 one event is added and it becomes 50.
            if (eventCount < 50) {
                synchronized (lock) {
                    if (eventCount++ < 50) {
                        events.addLast(json);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Prefixes each key, e.g. page becomes bizTag-koom-page, then merges; an existing tag with the
     * same key is overwritten and an empty map changes nothing.
     */
    public final void addBizTags(final HashMap<String, String> map) {
        if (!map.isEmpty()) {
            final HashMap<String, String> temp = new HashMap<>();

            for (Map.Entry<String, String> item : map.entrySet()) {
                temp.put("bizTag-koom-" + item.getKey(), item.getValue());
            }

            bizTags.putAll(temp);
        }
    }

    public final String checkVersion(Context context) {
        if (versionChecked) {
            return versionStatus;
        }
        // NORMAL is also the result if the package lookup throws.
        versionStatus = "NORMAL";
        try {
            int versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionCode;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // -1 means no code has been stored yet, which is read as a first install.
            int versionCodeCached = sp.getInt("versionCode", -1);
            if (versionCodeCached == -1) {
                versionStatus = "FIRST_TIME_INSTALL";
            } else {
                if (versionCode == versionCodeCached) {
                    versionStatus = "NORMAL";
                } else if (versionCode > versionCodeCached) {
                    versionStatus = "FIRST_TIME_UPGRADE";
                } else {
                    versionStatus = "FIRST_TIME_DEGRADE";
                }
            }
            // commit writes synchronously, so the next process start compares against this
            // version.
            sp.edit().putInt("versionCode", versionCode).commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionChecked = true;
        return versionStatus;
    }

    public final String getEventsJson() {
        synchronized (lock) {
            JSONObject root = new JSONObject();
            try {
                JSONArray horn = new JSONArray();
                JSONArray diva = new JSONArray();
                JSONArray abTest = new JSONArray();

                for (JSONObject e : events) {
                    // Reparses a copy so removing type below leaves the stored event intact.
                    JSONObject json = new JSONObject(e.toString());

                    final String type = json.optString("type", "");

                    JSONArray cur = null;
                    // Events with any other type are dropped from the output.
                    if ("Horn".equals(type)) {
                        cur = horn;
                    } else if ("Diva".equals(type)) {
                        cur = diva;
                    } else if ("AbTest".equals(type)) {
                        cur = abTest;
                    }
                    json.remove("type");
                    if (cur != null) {
                        cur.put(json);
                    }
                }
                // Empty groups are left out, so with no events the result is {}.
                if (horn.length() > 0) {
                    root.put("horn", horn);
                }
                if (diva.length() > 0) {
                    root.put("diva", diva);
                }
                if (abTest.length() > 0) {
                    root.put("ABTest", abTest);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return root.toString();
        }
    }

    public final void onIntentState(IntentState state) {
        // Every listener is called, whatever the state argument is.
        for (IntentListener l : listeners) {
            l.onIntentChanged();
        }
    }

    public final ResettableFlag getState() {
        return state;
    }

    public final HashMap<String, String> getBizTags() {
        return bizTags;
    }

}

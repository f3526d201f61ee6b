/*
 * init stores the application context and turns the host config's show flags and start positions
 * into one Entry per type. get returns that entry, or null for a type the config never named.
 * Entries stay in a concurrent map for the process. A second init overwrites the values of the
 * types it names and keeps the rest.
 */
package com.meituan.android.customerservice.floating;

import android.content.Context;

import com.meituan.android.customerservice.CustomerService;
import com.meituan.android.customerservice.utils.ChatLog;
import com.meituan.android.customerservice.utils.CustomServiceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The floating entries of the customer-service component ("im", "upload_voucher"): each starts at
 * the position and with the visibility the host config gives it.
 */
public final class FloatingEntries {
    private static volatile Context appContext;
    private static final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private FloatingEntries() {
    }

    public static final class Entry {
        public volatile boolean shown;
        public volatile int gravity;
        public volatile int x;
        public volatile int y;
    }

    public static void init(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CustomServiceConfig config = CustomerService.getConfig();
        // Without a config the context is still stored, but no entries are made.
        if (config == null) {
            ChatLog.log(FloatingEntries.class, "init without a config");
            return;
        }
        HashMap<String, Boolean> flags = config.getDefaultShowFlag();
        HashMap<String, int[]> positions = config.getInitPosition();
        if (flags != null) {
            for (Map.Entry<String, Boolean> flag : flags.entrySet()) {
                // A null or false flag both give shown false.
                entry(flag.getKey()).shown = Boolean.TRUE.equals(flag.getValue());
            }
        }
        if (positions != null) {
            for (Map.Entry<String, int[]> position : positions.entrySet()) {
                int[] p = position.getValue();
                // The array is read as gravity, x, y; shorter arrays are skipped and extra
                // elements are ignored, so {g, 10, 20} sets x=10 and y=20.
                if (p != null && p.length >= 3) {
                    Entry e = entry(position.getKey());
                    e.gravity = p[0];
                    e.x = p[1];
                    e.y = p[2];
                }
            }
        }
    }

    public static Entry get(String type) {
        return entries.get(type);
    }

    private static Entry entry(String type) {
        // computeIfAbsent makes one Entry per type, so a type's flag and position land on the same
        // object.
        return entries.computeIfAbsent(type, k -> new Entry());
    }
}

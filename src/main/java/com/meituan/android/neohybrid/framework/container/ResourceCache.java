/*
 * Per-container map from string keys to arbitrary objects, exposed as a ContainerTag. release
 * disposes of the values it recognizes by dismissing dialogs, clearing handler queues and closing
 * streams, then drops the map. put recreates the map lazily, while get and remove treat a missing
 * map as empty.
 */
package com.meituan.android.neohybrid.framework.container;

import android.app.Dialog;
import android.os.Handler;

import com.meituan.android.neohybrid.protocol.container.ContainerTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ResourceCache implements ContainerTag {

    /**
     * Becomes null after release and stays null until the next put.
     */
    public HashMap resources = new HashMap<>();

    public final void release() {
        if (resources == null) return;
        for (Map.Entry entry : (Set<Map.Entry>) resources.entrySet()) {
            if (entry.getValue() instanceof Dialog) {
                ((Dialog) entry.getValue()).dismiss();
            } else if (entry.getValue() instanceof Handler) {
                ((Handler) entry.getValue()).removeCallbacksAndMessages(null);
            } else if (entry.getValue() instanceof InputStream) {
                // A failed close is only printed and the loop goes on, so the later entries are
                // still released.
                try {
                    ((InputStream) entry.getValue()).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        resources.clear();
        resources = null;
    }

    public final void put(String key, Object value) {
        if (resources == null)
            resources = new HashMap();
        resources.put(key, value);
    }

    public final Object get(String key) {
        // A key stored with a null value returns null here, just like an absent key.
        if (resources == null || !resources.containsKey(key)) return null;
        return resources.get(key);
    }

    public final void remove(String key) {
        if (resources == null) return;
        resources.remove(key);
    }
}

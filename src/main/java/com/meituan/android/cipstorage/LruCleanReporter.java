/*
 * Builds one "cipsm.lruclean" report each time it runs, from the request as it stands then; a null
 * request sends nothing, and null params or item lists count as empty.
 */
package com.meituan.android.cipstorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what a framework's LRU clean removed and kept ("cipsm.lruclean"): the freed bytes, the
 * counts, the request's params as tags and each removed item's size in the details.
 */
public final class LruCleanReporter implements Runnable {
    public final CIPSStrategy.CleanRequest request;
    public final String platform;

    public LruCleanReporter(CIPSStrategy.CleanRequest request, String platform) {
        this.request = request;
        this.platform = platform;
    }

    @Override
    public final void run() {
        if (request == null) {
            return;
        }
        Map<String, Object> tags = new HashMap<>();
        if (request.params != null) {
            for (Object key : request.params.keySet()) {
                // Keys pass through String.valueOf, so a null key becomes the tag "null".
                tags.put(String.valueOf(key), request.params.get(key));
            }
        }
        // These puts come after the params, so a param named "platform", "clearCount" or
        // "keepCount" is overwritten.
        tags.put("platform", platform);
        tags.put("clearCount", request.clearItems == null ? 0 : request.clearItems.size());
        tags.put("keepCount", request.keepItems == null ? 0 : request.keepItems.size());
        long total = 0;
        JSONObject details = new JSONObject();
        if (request.clearItems != null) {
            for (CIPSStrategy.CleanItem item : request.clearItems) {
                total += item.size;
                try {
                    // Two removed items that build the same key leave only the later size in
                    // details, though both sizes add to the total; a key the JSON rejects is
                    // skipped but its size stays in the total.
                    details.put(CIPSStrategy.buildKey(item.key, item.name, item.count, null), item.size);
                } catch (JSONException ignored) {
                }
            }
        }
        CIPSGlobals.report("cipsm.lruclean", total, tags, details.toString());
    }
}

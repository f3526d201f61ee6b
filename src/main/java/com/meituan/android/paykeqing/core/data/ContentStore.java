/*
 * Keeps fetched project content in memory, keyed by project key. fetchContent pulls content over
 * the network for a key that has project info and wraps a successful result with its server and
 * client timestamps. It keeps the new content only if KQProjectContent.isNewer says it beats the
 * stored entry, then saves a JSON copy through KeyValueStore. restoreContent sends a persisted
 * JSON string through the same newer-only check, and isFresh lets callers skip a pull when the
 * stored copy is recent enough.
 */
package com.meituan.android.paykeqing.core.data;

import android.text.TextUtils;

import com.meituan.android.paykeqing.KQPullSubscriber;
import com.meituan.android.paykeqing.core.action.KQPullResult;
import com.meituan.android.paykeqing.core.action.PullRequest;
import com.meituan.android.paykeqing.core.data.bean.KQProjectContent;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentStore {
    /**
     * Concurrent map of project key to KQProjectContent.
     */
    public static final ConcurrentHashMap contents;

    static {
        contents = new ConcurrentHashMap();
    }

    public static boolean isFresh(String key, long millis) {
        KQProjectContent content = (KQProjectContent) ContentStore.contents.get(key);
        // Content counts as fresh when it is stored and was updated on the client at most millis
        // ago; updated 100000 ms ago with millis 298000 is fresh, and a missing entry is never
        // fresh.
        if (content != null && System.currentTimeMillis() - content.getContentUpdateClientTime() <=
                millis) {
            return true;
        }

        return false;
    }

    public static String getMainContent() {
        KQProjectContent contents = (KQProjectContent) ContentStore.contents
                .get("wkUYdvGSD_RF3c1d");
        // Returns an empty string, not null, when the fixed main key has no content.
        if (contents == null) {
            return "";
        }

        return contents.getContent();
    }

    public static void fetchContent(final String key, final KQPullSubscriber callback, final Map<String, Object> params) {
        // A key without project info fails at once with an error result and sends no request.
        if (!ProjectInfoStore.containsProject(key)) {
            if (callback != null) {
                callback.onResult(KQPullResult.error());
            }
            return;
        }
        PullRequest.PullRequestBuilder builder = PullRequest.builder();
        builder.setProjectKey(key);
        builder.setHeaders(ProjectInfoStore.getParams(key));
        builder.setCallback(new KQPullSubscriber() {
            @Override
            public final void onResult(KQPullResult result) {
                // A failed or null result leaves content null, and that null is still passed to
                // updateIfNewer.
                KQProjectContent content = null;
                if (result != null && result.isSuccess()) {
                    content = new KQProjectContent();
                    content.setContent(result.getContent());
                    content.setContentUpdateServerTime(result.getServerDate());
                    content.setContentUpdateClientTime(result.getClientDate());
                }
                if (ContentStore.updateIfNewer(key, content)) {
                    // Persists only when the in-memory entry changed; the value is read back from
                    // the map, and null is written if the entry is gone.
                    KeyValueStore.getInstance().putStringAsync(key,
                            ContentStore.contents
                                    .get(key) != null ? JsonSerializer2.getGson()
                                    .toJson(ContentStore.contents.get(key)) : null);
                }

                // The caller gets the raw result whether or not the store changed.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
        builder.setParams(params);
        builder.build().execute();
    }

    public static boolean updateIfNewer(final String key, final KQProjectContent content) {
        KQProjectContent localStore = (KQProjectContent) ContentStore.contents.get(key);
        // Whether to replace, including how a null on either side is handled, rests on
        // KQProjectContent.isNewer.
        if (KQProjectContent.isNewer(content, localStore)) {
            ContentStore.contents.put(key, content);
            return true;
        }
        return false;
    }

    public static boolean restoreContent(final String key, final String serialized) {
        // Null or empty input becomes null content and never reaches Gson.
        KQProjectContent content = (!TextUtils.isEmpty(serialized) ? JsonSerializer2.getGson().fromJson
                (serialized, KQProjectContent.class) : null);
        return updateIfNewer(key, content);
    }
}

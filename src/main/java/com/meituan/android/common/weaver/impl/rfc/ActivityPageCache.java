/*
 * Keeps page data for each Activity, keyed by url, and answers lookups on it. store merges maps
 * into this cache, and findPageData reads it back. Both lock pageCache because a WeakHashMap is
 * not thread-safe. Its weak keys let an Activity's entries be dropped once the Activity is garbage
 * collected.
 */
package com.meituan.android.common.weaver.impl.rfc;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityPageCache {

    public static final WeakHashMap<Activity, ConcurrentHashMap<String, Map<String, Object>>> pageCache =
            new WeakHashMap<>();

    /**
     * Merges extra into any data already held for this activity and url, so a repeated key keeps
     * the latest value; a null activity or extra, or an empty url, stores nothing.
     */
    public static void store(Activity activity, String url, Map<String, Object> extra) {
        if (activity == null || TextUtils.isEmpty(url) || extra == null) {
            return;
        }
        synchronized (pageCache) {
            ConcurrentHashMap<String, Map<String, Object>> urlCache = pageCache.get(activity);
            if (urlCache == null) {
                urlCache = new ConcurrentHashMap<>();
            }
            Map<String, Object> cache = urlCache.get(url);
            if (cache == null) {
                cache = new HashMap<>();
            }
            cache.putAll(extra);
            // These puts matter only for maps just created, since an existing inner map was
            // already changed in place by putAll.
            urlCache.put(url, cache);
            pageCache.put(activity, urlCache);
        }
    }

    // Compares the part after "path=/" or "//" in the url with the path (leading "/" ignored).
    public static Boolean matchPath(String url, String path) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            if (TextUtils.equals(url, path)) {
                return true;
            }
            try {
                if (path.indexOf("/") == 0) {
                    path = path.substring(1);
                }
                int index = url.indexOf("path=/");
                if (index >= 0) {
                    return url.substring(index + 6).equals(path);
                }
                index = url.indexOf("//");
                if (index >= 0) {
                    return url.substring(index + 2).equals(path);
                }
            } catch (Throwable e) {
                e.getMessage();
            }
            return false;
        }
        return false;
    }

    public static Map<String, Object> findPageData(Activity activity, String url, String requestType) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return null;
        }
        synchronized (pageCache) {
            ConcurrentHashMap<String, Map<String, Object>> urlCache = pageCache.get(activity);
            if (urlCache == null) {
                return null;
            }
            if (urlCache.containsKey(url)) {
                // Hands back the live cached map, not a copy.
                return urlCache.get(url);
            }
            if ("msc".equals(requestType)) {
                for (String key : urlCache.keySet()) {
                    // The stored key acts as the path; with several matches, the one returned
                    // depends on ConcurrentHashMap iteration order.
                    if (matchPath(url, key)) {
                        return urlCache.get(key);
                    }
                }
            }
            // Last resort for any request type: an entry whose "pageNickname" string equals the
            // url.
            for (Map<String, Object> map : urlCache.values()) {
                if (map.containsKey("pageNickname")) {
                    Object pageNickname = map.get("pageNickname");
                    if (pageNickname instanceof String
                            && TextUtils.equals((String) pageNickname, url)) {
                        return map;
                    }
                }
            }
            return null;
        }
    }
}

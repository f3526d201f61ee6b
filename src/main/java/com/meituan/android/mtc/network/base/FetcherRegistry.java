/*
 * Keeps ParamsFetcher implementations by key in a public static map, which the static initializer
 * fills with a "meituan" entry when the class loads. getCommonParams serves the common request
 * parameters from that entry.
 */
package com.meituan.android.mtc.network.base;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.network.base.fetcher.MeituanParamsFetcher;
import com.meituan.android.mtc.network.base.fetcher.ParamsFetcher;

import java.util.HashMap;
import java.util.Map;

public final class FetcherRegistry {

    @NonNull
    public static final HashMap<String, ParamsFetcher> fetchers = new HashMap<>();

    static {
        fetchers.put("meituan", new MeituanParamsFetcher());
    }

    @NonNull
    public static Map<String, Object> getCommonParams() {
        ParamsFetcher fetcher = fetchers.get("meituan");
        // Reached only if the "meituan" entry has been removed from the public map; the lookup key
        // is fixed, so no other entry is tried.
        if (fetcher == null) {
            throw new RuntimeException("mtAppType is unknown: current mtAppType is meituan");
        }
        return fetcher.fetchParams();
    }

}

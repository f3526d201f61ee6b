/*
 * Answers query keys for one URL: "query.name" looks up that parameter in the parsed query map,
 * and "query" returns the URL's encoded query string.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchParam;

import java.util.HashMap;

/**
 * 获取单 URL 的 Query 参数
 * <p>
 * 支持 query.xxx 和 query
 */
public final class QueryPrefetcher extends PrefetchParam {
    public String url;
    public HashMap queryMap;

    public QueryPrefetcher(String url) {
        this.url = url;
    }

    @Override
    public final Object resolveValue(String key) {
        // The map is parsed on first use and then reused; if parsing gives null, it is tried again
        // on the next call.
        if (queryMap == null) {
            queryMap = (HashMap) AppUtils.parseQueryParams(url);
        }
        String innerKey = key != null && key.startsWith("query.") ? key.substring("query.".length()) : null;
        if (innerKey != null && queryMap != null) {
            return queryMap.get(innerKey);
        } else if (TextUtils.equals(key, "query")) {
            return AppUtils.getEncodedQuery2(url);
        }
        return null;
    }

    @Override
    public final boolean isSupportedKey(String key) {
        // No name is required after "query.", so "query." alone is accepted and looks up the empty
        // name.
        return key != null && key.startsWith("query.") || TextUtils.equals(key, "query");
    }
}

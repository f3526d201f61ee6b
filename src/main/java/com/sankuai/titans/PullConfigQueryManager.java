/*
 * Adds a fixed titansVersion entry to the config pull query and returns the same map it was given.
 */
package com.sankuai.titans;

import com.sankuai.meituan.android.knb.IConfigQuery;

import java.util.Map;

public class PullConfigQueryManager extends IConfigQuery {
    @Override
    public Map<String, Object> makePullConfigQuery(Map<String, Object> query) {
        // Mutates the caller's map in place, and any existing titansVersion value is overwritten.
        query.put("titansVersion", "20.9.1");
        return query;
    }
}

package com.sankuai.waimai.alita.core.feature.repo;

import com.sankuai.waimai.alita.core.base.CacheEntry;
import com.sankuai.waimai.alita.core.feature.BaseFeatureSource;
import com.sankuai.waimai.alita.core.feature.FeatureCallback;
import com.sankuai.waimai.alita.core.feature.FeatureConfig;
import com.sankuai.waimai.alita.core.feature.FeatureRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One table of a business's features: the values reported to it, merged in report order, and the
 * source that produces the table when nothing has been reported.
 */
public final class FeatureRepo extends CacheEntry<BaseFeatureSource> {
    public final String bizId;
    private final List<JSONObject> reported = new ArrayList<>();
    private final JSONObject table = new JSONObject();

    public FeatureRepo(String bizId, String tableKey, BaseFeatureSource source) {
        super(tableKey, source);
        this.bizId = bizId;
    }

    public void report(FeatureRequest request) {
        reportWithResult(request);
    }

    /** Merges the request's features into the table (later values win) and returns the table. */
    public synchronized String reportWithResult(FeatureRequest request) {
        if (request != null && request.features != null) {
            reported.add(request.features);
            Iterator<String> names = request.features.keys();
            while (names.hasNext()) {
                String name = names.next();
                try {
                    table.put(name, request.features.opt(name));
                } catch (JSONException ignored) {
                }
            }
        }
        return table.toString();
    }

    /** The reported table, or else what the source produces for it. */
    public void fetch(FeatureConfig config, FeatureCallback callback) {
        JSONObject result = null;
        List<JSONObject> items;
        synchronized (this) {
            items = new ArrayList<>(reported);
            if (table.length() > 0) {
                try {
                    result = new JSONObject(table.toString());
                } catch (JSONException ignored) {
                }
            }
        }
        if (result != null) {
            callback.onSuccess(result);
        } else {
            getValue().fetch(getKey(), items, callback);
        }
    }
}

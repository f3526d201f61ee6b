/*
 * Resolves A/B test strategies for a batch of requests and returns them as JSON, registered under
 * the module name ABTest. getMSCABSync reads each request's testKey and cacheType, fetches the
 * strategy from one of three ABTestFacade lookups and collects the results in one object keyed by
 * testKey. getMSCABAsync runs the same lookup and passes the result to the callback. As an
 * ABTestSource, the class answers from its own cache instead, which reset clears.
 */
package com.meituan.msc.modules.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.turbo.Turbo;
import com.meituan.android.turbo.exceptions.JsonParseException;
import com.meituan.msc.common.abtest.ABTestCache;
import com.meituan.msc.common.abtest.ABTestFacade;
import com.meituan.msc.common.abtest.ABTestSource;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.abtestv2.mode.ABTestResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleName(name = "ABTest")
public final class ABTestModule extends ModuleBase implements ABTestSource {
    public final ABTestCache helper = new ABTestCache();

    @MSCMethod(isSync = true)
    public JSONObject getMSCABSync(@NonNull final JSONArray jsonArray) {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for entries that are not objects, so those entries are
            // skipped.
            JSONObject param = jsonArray.optJSONObject(i);
            if (param == null) {
                continue;
            }
            try {
                String testKey = param.optString("testKey");
                // getInt throws if cacheType is missing or not numeric, and the catch below skips
                // the entry; optString gives an empty string for a missing testKey, which the
                // check below rejects.
                int cacheType = param.getInt("cacheType");
                // cacheType must be 0, 1 or 2; it selects where the strategy is read from
                boolean paramValid = testKey != null && !testKey.isEmpty() && cacheType >= 0 && cacheType <= 2;
                if (!paramValid) {
                    continue;
                }
                final ABTestResult abTestResult;
                // 2 uses the plain lookup, 1 the lookup bound to this module's runtime, and 0 the
                // context lookup.
                if (cacheType == 2) {
                    abTestResult = ABTestFacade.getStrategy(testKey);
                } else if (cacheType == 1) {
                    abTestResult = ABTestFacade.getEngineStrategy(getRuntime(), testKey);
                } else {
                    abTestResult = ABTestFacade.getContextStrategy(testKey);
                }

                ABTestResult result = abTestResult;
                // With no strategy found, a result holding only the testKey and empty params is
                // used, so the key still appears in the output.
                if (result == null) {
                    result = new ABTestResult();
                    result.testKey = testKey;
                    result.params = new HashMap<>();
                }
                JSONObject ret = new JSONObject();
                // putOpt omits null values, so absent fields do not appear in ret.
                ret.putOpt("strategyKey", result.strategyKey);
                ret.putOpt("strategyInfo", result.strategyInfo);
                ret.putOpt("testKey", result.testKey);
                ret.putOpt("flowKey", result.flowKey);
                ret.putOpt("flowStrategy", result.flowStrategy);
                ret.putOpt("layerId", result.layerId);
                if (result.params != null) {
                    // params are serialized with Turbo and then parsed back into a JSONObject.
                    JSONObject params = new JSONObject(Turbo.toJson(result.params));
                    ret.putOpt("params", params);
                }
                // A repeated testKey overwrites the earlier entry.
                obj.putOpt(testKey, ret);
            } catch (Exception e) {
                // A failing entry is only logged, so the remaining entries are still processed.
                MSCLogger.error("MSCABTestModule", e);
            }
        }
        return obj;
    }

    @Override
    public final void reset() {
        helper.clear();
    }

    @MSCMethod(isSync = false)
    public void getMSCABAsync(@NonNull final JSONArray jsonArray, ModuleCallback<JSONObject> callback) throws JSONException, JsonParseException {
        callback.onComplete(getMSCABSync(jsonArray));
    }

    @Nullable
    @Override
    public final ABTestResult getStrategy(@NonNull final String key) {
        // Reads only the local cache, not ABTestFacade.
        return helper.getStrategy(key);
    }
}

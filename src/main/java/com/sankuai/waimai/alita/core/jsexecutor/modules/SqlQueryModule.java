/*
 * Handles the JS bridge call "sqlQuery": it turns a JSON array of query descriptions into SqlQuery
 * objects, runs them through AiDataManager, reports the results for the task's bundle through
 * FeatureDataReporter, and returns the rows to JS as a JSON object keyed like the result map.
 * JsEngineMonitor brackets the call: recordStart runs first with the engine version for the task
 * key, and each path that reaches a callback first calls recordEnd with a success flag and an
 * "isCompatible" tag. A failure before or after the query gives callbackFailure, and only a fully
 * converted result gives callbackSuccess.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sankuai.waimai.alita.core.aidata.AiDataManager;
import com.sankuai.waimai.alita.core.aidata.AiDataManager.AiDataQueryResult;
import com.sankuai.waimai.alita.core.aidata.AiDataManager.SqlQuery;
import com.sankuai.waimai.alita.core.engine.JsEngineManager;
import com.sankuai.waimai.alita.core.engine.JsEngineMonitor;
import com.sankuai.waimai.alita.core.featuredatareport.FeatureDataReporter;
import com.sankuai.waimai.alita.core.jsexecutor.task.JsTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 执行sql查询
 */
public final class SqlQueryModule extends BaseJsModule {

    @Override
    public final void invoke(final String taskKey, final String args, final String callbackId, final JsBridgeCallback callback) {
        final long startTime = System.currentTimeMillis();
        // The same engine version is passed to recordStart and every recordEnd so the monitor can
        // pair them.
        int engineVersion = JsEngineManager.getInstance().getEngineVersion(taskKey);
        JsEngineMonitor.getInstance().recordStart(taskKey, engineVersion);
        List<SqlQuery> sqlQueryList = null;
        final HashMap<String, String> tags = new HashMap<>();
        // Defaults to "false" so a failure before the query runs still reports a defined tag.
        tags.put("isCompatible", "false");

        try {
            // Args must be a JSON array; one bad element, such as a non-object or a missing "sql"
            // object, throws and discards the whole list.
            final JSONArray jsonArray = new JSONArray(args);
            sqlQueryList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject queryObject = jsonArray.getJSONObject(i);
                final String bundleName = jsonArray.getJSONObject(i).optString("name", "");
                JSONObject ObjectSql = queryObject.optJSONObject("sql");
                // Every clause defaults to "" when absent, so only the keys a query supplies carry
                // text into SqlQuery.
                final String select = ObjectSql.optString("select", "");
                final String from = ObjectSql.optString("from", "");
                final String where = ObjectSql.optString("where", "");
                final String having = ObjectSql.optString("having", "");
                final String orderBy = ObjectSql.optString("orderBy", "");
                final String groupBy = ObjectSql.optString("groupBy", "");
                final String limit = ObjectSql.optString("limit", "");
                boolean isCompatible = ObjectSql.optBoolean("isCompatible", false);
                SqlQuery query = new SqlQuery();
                query.name = bundleName;
                query.select = select;
                query.from = from;
                query.where = where;
                query.groupBy = groupBy;
                query.having = having;
                query.orderBy = orderBy;
                query.limit = limit;
                query.isCompatible = isCompatible;
                sqlQueryList.add(query);
            }
        } catch (Exception e) {
            sqlQueryList = null;
        }

        // An empty array such as "[]" is treated like a parse failure.
        if (sqlQueryList == null || sqlQueryList.size() == 0) {
            JsEngineMonitor.getInstance().recordEnd(taskKey, engineVersion, false, tags);
            callbackFailure(callback, callbackId);
            return;
        }

        JsTask task = null;
        // A missing engine throws here and is swallowed, so the query still runs with a null task.
        try {
            task = JsEngineManager.getInstance().getEngine(taskKey).getTask();
        } catch (Exception e) {
            //ignore
        }
        // The result holder carries the task into the query and brings the compatibility flag back
        // out.
        AiDataQueryResult queryResult = new AiDataQueryResult();
        queryResult.task = task;
        final Map<String, List<Map<String, Object>>> featureMap = AiDataManager.getInstance().query(sqlQueryList, queryResult);
        tags.put("isCompatible", queryResult.isCompatible ? "true" : "false");

        // Feature reporting needs the task's bundle name and version, and its exceptions are
        // ignored so they cannot change the callback outcome.
        if (null != task) {
            try {
                String bundleName = task.getBundleName();
                String version = task.getVersion();
                FeatureDataReporter.getInstance().forBundle(bundleName)
                        .report(bundleName, version, sqlQueryList, featureMap);
            } catch (Exception e) {
                // ignore
            }
        }

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject();
            // Each result key becomes a JSON array of row objects, e.g. {"orders": [{"id": 1},
            // {"id": 2}]}; a null result map or failed conversion throws and sets the result to
            // null.
            for (Map.Entry<String, List<Map<String, Object>>> next : featureMap.entrySet()) {
                final List<Map<String, Object>> list = next.getValue();
                final JSONArray rowArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    rowArray.put(new JSONObject(list.get(i)));
                }
                resultObject.put(next.getKey(), rowArray);
            }
        } catch (Exception e) {
            resultObject = null;
        }
        // A failed conversion ends the call as a failure even though the query itself ran.
        if (resultObject == null) {
            JsEngineMonitor.getInstance().recordEnd(taskKey, engineVersion, false, tags);
            callbackFailure(callback, callbackId);
        } else {
            JsEngineMonitor.getInstance().recordEnd(taskKey, engineVersion, true, tags);
            callbackSuccess(taskKey, callback, callbackId, resultObject);
        }
        final long endTime = System.currentTimeMillis();
    }

    @Override
    public final String getModuleName() {
        return "sqlQuery";
    }
}

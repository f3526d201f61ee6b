/*
 * Wraps a map from table name to CacheResult lists and serializes it as one JSON object, with each
 * table name keyed to an array of its results' own JSON. A null or empty map yields null from
 * toJson and "{}" from toJsonString. Both methods lock on this object, and toJsonString's nested
 * call reenters the same monitor.
 */
package com.meituan.android.common.aidata.entity;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.cache.result.CacheResult;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TableResultsJson {

  public final Map<String, List<CacheResult>> resultsByTable;

  public TableResultsJson(
      Map<String, List<CacheResult>> results) {
    this.resultsByTable = results;
  }

  public synchronized String toJsonString() {
    JSONObject jsonObject = toJson();
    return jsonObject != null ? jsonObject.toString() : "{}";
  }

  @Nullable
  public synchronized JSONObject toJson() {
    if (resultsByTable == null || resultsByTable.size() <= 0) {
      return null;
    }
    JSONObject root = new JSONObject();
    for (Map.Entry<String, List<CacheResult>> entry : resultsByTable.entrySet()) {
      String table = entry.getKey();
      List<CacheResult> results = resultsByTable.get(table);
      JSONArray resultArray = new JSONArray();
      // A null or empty list still adds the table key, with an empty array.
      if (results != null && results.size() > 0) {
        for (CacheResult result : results) {
          JSONObject data = result.toJson();
          resultArray.put(data);
        }
      }
      // If put throws JSONException, that table is left out silently and the loop continues.
      try {
        root.put(table, resultArray);
      } catch (JSONException ignored) {
      }
    }
    return root;
  }

  @Nullable
  public Map<String, List<CacheResult>> getResultsByTable() {
    return resultsByTable;
  }
}

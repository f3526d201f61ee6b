/*
 * Builds a Filter from a JSON object by copying four required string fields and flattening
 * "values" into one insertion-ordered map of strings. "values" may be a single object or an array
 * of objects, and every key/value pair from each object is added to the same map. Each of "name",
 * "selectkey", "showtype", "type" and "values" must be present, since Gson's get returns null for
 * a missing member and the chained call then throws.
 */
package com.sankuai.meituan.model.datarequest.dealfilter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterDeserializer implements JsonDeserializer {
  @Override
  public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    JsonObject filterJson = json.getAsJsonObject();
    Filter filter = new Filter();
    filter.setName(filterJson.get("name").getAsString());
    filter.setSelectKey(filterJson.get("selectkey").getAsString());
    filter.setShowType(filterJson.get("showtype").getAsString());
    filter.setType(filterJson.get("type").getAsString());

    LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    JsonElement valuesElement = filterJson.get("values");
    // The array form merges all objects in order; a repeated key keeps its first position but
    // takes the last value, so [{"a":"1"},{"b":"2","a":"3"}] gives {a=3, b=2}.
    if (valuesElement.isJsonArray()) {
      Iterator arrayIterator = filterJson.get("values").getAsJsonArray().iterator();
      Iterator entryIterator;
      while (arrayIterator.hasNext()) {
        JsonObject item = ((JsonElement) arrayIterator.next()).getAsJsonObject();
        entryIterator = item.entrySet().iterator();
        while (entryIterator.hasNext()) {
          Map.Entry entry = (Map.Entry) entryIterator.next();
          // Each value must be a JSON primitive, because getAsString on a JSON object throws.
          values.put((String) entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
        }
      }
    } else {
      // Any non-array "values" is taken as an object; a primitive or JSON null here makes
      // getAsJsonObject throw.
      JsonObject valuesObject = valuesElement.getAsJsonObject();
      Iterator iterator = valuesObject.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        values.put((String) entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
      }
    }
    // The map is passed through as built, so an empty array or empty object gives an empty map
    // rather than null.
    filter.setValues(values);
    return filter;
  }
}

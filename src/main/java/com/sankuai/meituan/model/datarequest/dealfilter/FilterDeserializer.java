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

/**
 * Builds a Filter from JSON. The keys "name", "selectkey", "showtype" and "type" must be present,
 * because a missing key gives null from get and getAsString then throws.
 */
public class FilterDeserializer implements JsonDeserializer {
  @Override
  public final Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext) throws JsonParseException {
    JsonObject jsonobject = paramJsonElement.getAsJsonObject();
    Filter filter = new Filter();
    filter.setName(jsonobject.get("name").getAsString());
    filter.setSelectKey(jsonobject.get("selectkey").getAsString());
    filter.setShowType(jsonobject.get("showtype").getAsString());
    filter.setType(jsonobject.get("type").getAsString());

    // LinkedHashMap keeps values in the order the server sent them.
    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
    JsonElement jsonelement = jsonobject.get("values");
    // "values" comes in two shapes: an array of objects or a single object. [{"1":"a"},{"2":"b"}]
    // and {"1":"a","2":"b"} both give 1→a, 2→b. A repeated key overwrites the value but keeps its
    // first position.
    if (jsonelement.isJsonArray()) {
      Iterator iterator1 = jsonobject.get("values").getAsJsonArray().iterator();
      Iterator iterator2;
      while (iterator1.hasNext()) {
        JsonObject jsonobject2 = ((JsonElement) iterator1.next()).getAsJsonObject();
        iterator2 = jsonobject2.entrySet().iterator();
        while (iterator2.hasNext()) {
          Map.Entry entry1 = (Map.Entry) iterator2.next();
          // Each value must convert with getAsString, so a nested object or array here throws.
          linkedHashMap.put((String) entry1.getKey(), ((JsonElement) entry1.getValue()).getAsString());
        }
      }
    } else {
      JsonObject jsonobject1 = jsonelement.getAsJsonObject();
      Iterator iterator = jsonobject1.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        linkedHashMap.put((String) entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
      }
    }
    filter.setValues(linkedHashMap);
    return filter;
  }
}

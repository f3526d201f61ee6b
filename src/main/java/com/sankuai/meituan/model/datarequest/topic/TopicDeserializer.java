/*
 * Deserializes a Topic with the shared GsonHolder Gson, handling "imagurl" separately so it may be
 * a string, any other JSON value or null. The key is read, then removed from the caller's
 * JsonObject itself, so the input is changed before the main deserialization runs.
 */
package com.sankuai.meituan.model.datarequest.topic;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.meituan.model.datarequest.GsonHolder;

import java.lang.reflect.Type;

public class TopicDeserializer implements JsonDeserializer {
  @Override
  public final Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext) throws JsonParseException {
    JsonObject jsonObject = paramJsonElement.getAsJsonObject();

    JsonElement jsonElement;
    boolean containsImage = jsonObject.has("imagurl");
    String imageUrl = null;
    if (containsImage) {
      jsonElement = jsonObject.get("imagurl");
      // A JSON string or number becomes its string form, so 12 becomes "12".
      if (jsonElement.isJsonPrimitive()) {
        imageUrl = jsonElement.getAsString();
      } else if (!jsonElement.isJsonNull()) {
        // Other non-null values are kept as their JSON text, so {"a":1} is stored as that string.
        imageUrl = jsonElement.toString();
      }
      jsonObject.remove("imagurl");
    }

    Topic topic = (Topic) GsonHolder.gson.fromJson(paramJsonElement, paramType);

    // A key that is present but null sets the image URL to null explicitly; an absent key leaves
    // whatever Gson produced.
    if (containsImage) {
      topic.setImageUrl(imageUrl);
    }

    return topic;
  }
}

/*
 * Maps an Android SparseIntArray to a JSON object and back. mSize carries the entry count, and
 * mKeys and mValues carry keys and values as parallel arrays. read gathers the three fields in
 * whatever order they appear, then fills a SparseIntArray sized by mSize. write walks the array by
 * index to produce the same layout. Null converts to JSON null and back, and the stateless
 * converter is shared through INSTANCE.
 */
package com.meituan.android.turbo.converter;

import android.util.SparseIntArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class SparseIntArrayConverter extends JsonConverter {

  public static final SparseIntArrayConverter INSTANCE = new SparseIntArrayConverter();

  @Override
  public <T> T read(Type type, JsonReader jsonReader) throws IOException, JsonParseException {
    // Consuming the null token keeps the reader positioned for whatever follows this value.
    if (jsonReader.peek() == JsonToken.NULL) {
      jsonReader.nextNull();
      return null;
    }

    List<Integer> keysList = new ArrayList<>();
    List<Integer> valuesList = new ArrayList<>();

    int size = 0;

    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String name = jsonReader.nextName();

      // The count is taken from mSize rather than from the array lengths, and both key and value
      // arrays are read with nextInt, so a number outside int range fails the read.
      if ("mSize".equals(name)) {
        size = jsonReader.nextInt();
      } else if ("mKeys".equals(name)) {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
          keysList.add(jsonReader.nextInt());
        }
        jsonReader.endArray();
      } else if ("mValues".equals(name)) {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
          valuesList.add(jsonReader.nextInt());
        }
        jsonReader.endArray();
      } else {
        jsonReader.skipValue();
      }
    }
    jsonReader.endObject();

    // Only indexes below mSize are used, so each list needs at least mSize items. For example,
    // mSize 1 with keys [5, 9] and values [40, 50] yields just 5 mapped to 40. A duplicated key is
    // overwritten by its later value.
    SparseIntArray sparseIntArray = new SparseIntArray(size);
    for (int i = 0; i < size; ++i) {
      sparseIntArray.put(keysList.get(i), valuesList.get(i));
    }

    return (T) sparseIntArray;
  }

  @Override
  public <T> void write(T src, JsonWriter jsonWriter) throws IOException, JsonParseException {
    SparseIntArray array = (SparseIntArray) src;
    if (array == null) {
      jsonWriter.nullValue();
      return;
    }

    int size = array.size();

    jsonWriter.beginObject();
    {
      // mSize is written first, but read does not rely on that order.
      jsonWriter.name("mSize");
      jsonWriter.value(size);

      jsonWriter.name("mKeys");
      jsonWriter.beginArray();
      {
        for (int i = 0; i < size; ++i) {
          jsonWriter.value(array.keyAt(i));
        }
      }
      jsonWriter.endArray();

      jsonWriter.name("mValues");
      jsonWriter.beginArray();
      {
        for (int i = 0; i < size; ++i) {
          jsonWriter.value(array.valueAt(i));
        }
      }
      jsonWriter.endArray();
    }
    jsonWriter.endObject();
  }

}

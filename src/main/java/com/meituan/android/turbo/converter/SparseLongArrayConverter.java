/*
 * Serializes an Android SparseLongArray as a JSON object of mSize, an mKeys array of int keys and
 * an mValues array of long values, aligned by index, and rebuilds it from that form. read scans
 * the object into two lists plus the count and constructs the array only after endObject, so field
 * order does not matter and unknown fields are skipped. write emits the count, then keys and
 * values by index. JSON null and a null array convert to each other.
 */
package com.meituan.android.turbo.converter;

import android.annotation.SuppressLint;
import android.util.SparseLongArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class SparseLongArrayConverter extends JsonConverter {

  public static final SparseLongArrayConverter INSTANCE = new SparseLongArrayConverter();

  /**
   * Suppresses lint's API-level check for SparseLongArray on this method.
   */
  @SuppressLint("NewApi")
  @Override
  public <T> T read(Type type, JsonReader jsonReader) throws IOException, JsonParseException {
    if (jsonReader.peek() == JsonToken.NULL) {
      jsonReader.nextNull();
      return null;
    }

    List<Integer> keysList = new ArrayList<>();
    List<Long> valuesList = new ArrayList<>();

    int size = 0;

    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String name = jsonReader.nextName();

      if ("mSize".equals(name)) {
        // Keys stay ints and are read with nextInt, while values are read with nextLong, so only
        // values may exceed int range.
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
          valuesList.add(jsonReader.nextLong());
        }
        jsonReader.endArray();
      } else {
        jsonReader.skipValue();
      }
    }
    jsonReader.endObject();

    // Pairs keys and values by index up to mSize, so both lists need at least mSize items and
    // extra items are dropped. For example, mSize 2, keys [1, 4] and values [10000000000, 0] give
    // 1 mapped to 10000000000 and 4 mapped to 0.
    SparseLongArray sparseLongArray = new SparseLongArray(size);
    for (int i = 0; i < size; ++i) {
      sparseLongArray.put(keysList.get(i), valuesList.get(i));
    }

    return (T) sparseLongArray;
  }

  /**
   * Suppresses lint's API-level check, as read does.
   */
  @SuppressLint("NewApi")
  @Override
  public <T> void write(T src, JsonWriter jsonWriter) throws IOException, JsonParseException {
    SparseLongArray array = (SparseLongArray) src;
    if (array == null) {
      jsonWriter.nullValue();
      return;
    }

    int size = array.size();

    jsonWriter.beginObject();
    {
      jsonWriter.name("mSize");
      jsonWriter.value(size);

      jsonWriter.name("mKeys");
      jsonWriter.beginArray();
      {
        // Keys come out in ascending order from keyAt, and the values loop uses the same indexes,
        // which keeps the two arrays aligned for read.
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

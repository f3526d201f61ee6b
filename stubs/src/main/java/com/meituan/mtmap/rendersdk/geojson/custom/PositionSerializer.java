/*
 * Writes each Position coordinate as a double into a JSON array.
 */
package com.meituan.mtmap.rendersdk.geojson.custom;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meituan.mtmap.rendersdk.common.models.Position;

import java.lang.reflect.Type;

/** Map renderer stand-in (not rebuilt): writes a position as its GeoJSON number array. */
public class PositionSerializer implements JsonSerializer<Position> {
    @Override
    public JsonElement serialize(Position src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (double d : src.getCoordinates()) {
            array.add(d);
        }
        return array;
    }
}

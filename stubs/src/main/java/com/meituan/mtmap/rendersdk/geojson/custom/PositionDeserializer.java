/*
 * Turns a JSON number array into a Position, one double per element.
 */
package com.meituan.mtmap.rendersdk.geojson.custom;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.meituan.mtmap.rendersdk.common.models.Position;

import java.lang.reflect.Type;

/** Map renderer stand-in (not rebuilt): reads a position from its GeoJSON number array. */
public class PositionDeserializer implements JsonDeserializer<Position> {
    @Override
    public Position deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonArray array = json.getAsJsonArray();
        double[] coordinates = new double[array.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = array.get(i).getAsDouble();
        }
        return Position.fromCoordinates(coordinates);
    }
}

/*
 * Gson adapter that reads only a literal JSON true or false, throwing on any other token, and
 * writes the value as a JSON boolean.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public final Boolean read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BOOLEAN:
                return in.nextBoolean();
            default:
                // A quoted "true" or a number such as 1 ends up here and is rejected instead of
                // being coerced.
                throw new IllegalStateException("Expected BOOLEAN, but was " + in.peek());
        }
    }

    @Override
    public final void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }
}

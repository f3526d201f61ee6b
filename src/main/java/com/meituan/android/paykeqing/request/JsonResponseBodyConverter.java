/*
 * Turns a ResponseBody into an object of the captured type with the shared Gson, throwing an
 * IOException when the body is missing or its text is empty.
 */
package com.meituan.android.paykeqing.request;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;

public final class JsonResponseBodyConverter<T> implements Converter {

    public final TypeToken<T> typeToken;

    public JsonResponseBodyConverter(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public Object convert(Object value) throws IOException {
        ResponseBody body = (ResponseBody) value;
        if (body == null) {
            throw new IOException("Failed to get response's entity");
        }
        String json = body.string();
        if (json == null || json.length() == 0) {
            throw new IOException("Failed to get response's entity");
        }
        // Gson returns null here for a body that is the JSON literal null, so callers must still
        // handle a null result.
        return JsonSerializer2.getGson().fromJson(json, typeToken.getType());
    }
}

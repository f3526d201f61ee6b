/*
 * Parses a response body's text as JSON into the type held by the TypeToken, using the shared
 * GsonProvider instance.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.GsonProvider;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;

public class RecceResponseBodyConverter<Any> implements Converter<ResponseBody, Any> {
    private final TypeToken<Any> typeToken;
    /**
     * Value of the endpoint's POST annotation, or empty when none was found.
     */
    private String requestPath;

    public RecceResponseBodyConverter(TypeToken<Any> typeToken, String requestPath) {
        this.typeToken = typeToken;
        this.requestPath = requestPath;
    }

    public Any convert(ResponseBody value) throws IOException {
        if (value == null) {
            throw new IOException("Failed to get response's entity");
        } else {
            String response = value.string();
            // A null body, or a null or empty string, raises IOException rather than returning
            // null, so a body of "" fails.
            if (response != null && response.length() != 0) {
                return GsonProvider.getInstance().fromJson(response, this.typeToken.getType());
            } else {
                throw new IOException("Failed to get response's entity");
            }
        }
    }
}

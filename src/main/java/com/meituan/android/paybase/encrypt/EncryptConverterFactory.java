/*
 * Turns each pay response body into the API method's result, or into a failed call. The converter
 * from requestBodyConverter reads the whole body as a string and hands it to parse. parse rejects
 * empty text and JSON that is not an object, turns a "fail" status into an IOException carrying a
 * PayException, and otherwise decodes "data" with the shared Gson.
 */
package com.meituan.android.paybase.encrypt;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.tte.TTE;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Reads the pay server's answer: {"status":"success","data":...} gives data in the method's result
 * type; {"status":"fail","error":{"code","message","level","error_code_str"}} fails the call with
 * a PayException (the cause of the IOException the call gets).
 */
public final class EncryptConverterFactory extends Converter.Factory {

    public final Context context;
    public final TTE tte;

    public EncryptConverterFactory(Context context, TTE tte) {
        this.context = context;
        this.tte = tte;
    }

    public EncryptConverterFactory(Context context) {
        this(context, null);
    }

    /** The converter of a response body (this retrofit names it requestBodyConverter). */
    @Override
    public Converter requestBodyConverter(final Type type, Annotation[] annotations) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // A null body gives null text, which parse reports as an empty response.
                return parse(body == null ? null : body.string(), type);
            }
        };
    }

    public static Object parse(String text, Type type) throws IOException {
        // Empty text fails the call with an IOException rather than returning null to the caller.
        if (text == null || text.isEmpty()) {
            throw new IOException("empty pay response");
        }
        JsonObject root;
        try {
            // Text that is valid JSON but not an object, such as an array or a bare number, also
            // throws here and is reported as malformed.
            root = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("malformed pay response", e);
        }
        // A missing status counts as success, so only an explicit "fail" takes the error path.
        String status = root.has("status") ? root.get("status").getAsString() : "";
        if ("fail".equals(status)) {
            // A missing or non-object error still fails the call, with code -1, an empty message,
            // level 1 and empty strings.
            JsonObject error = root.has("error") && root.get("error").isJsonObject()
                    ? root.getAsJsonObject("error") : new JsonObject();
            PayException payException = new PayException(
                    error.has("code") ? error.get("code").getAsInt() : -1,
                    error.has("message") ? error.get("message").getAsString() : "",
                    error.has("level") ? error.get("level").getAsInt() : 1,
                    error.has("error_code_str") ? error.get("error_code_str").getAsString() : "",
                    error.has("extra") ? error.get("extra").toString() : "");
            // A detail that is an object or an array is dropped.
            if (error.has("detail") && error.get("detail").isJsonPrimitive()) {
                payException.setDetail(error.get("detail").getAsString());
            }
            throw new IOException(payException.getMessage(), payException);
        }
        // Without a "data" key the whole root is decoded, so {"status":"success","id":3} yields an
        // object built from the root itself, status included.
        JsonElement data = root.has("data") ? root.get("data") : root;
        if (type == String.class) {
            // A primitive gives its plain text, so data "abc" gives abc without quotes; an object
            // or array gives its JSON text.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return GsonUtils2.getGson().fromJson(data, type);
    }
}

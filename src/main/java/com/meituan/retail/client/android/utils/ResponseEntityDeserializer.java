/*
 * A Gson deserializer that builds an ApiResponse from a JSON object. It copies code directly and
 * hands error and data to the Gson context, using types taken from the requested generic type.
 * deserialize only forwards to deserializeResponse, which is also public so it can be called
 * directly.
 */
package com.meituan.retail.client.android.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseEntityDeserializer implements JsonDeserializer {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ResponseEntityDeserializer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "20255300fba5b28c445b08bd2b65233a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "20255300fba5b28c445b08bd2b65233a", new Class[0], Void.TYPE);
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeResponse(json, typeOfT, context);
    }

    public ApiResponse deserializeResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (PatchProxy.isSupport(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, "33052bcf95430ce29d8febd81b52ab7c", 4611686018427387904L, new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, ApiResponse.class)) {
            return (ApiResponse) PatchProxy.accessDispatch(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, "33052bcf95430ce29d8febd81b52ab7c", new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, ApiResponse.class);
        }
        // Anything other than a JSON object, including JSON null, an array or a primitive, yields
        // null rather than an exception.
        if (!json.isJsonObject()) {
            return null;
        }
        ApiResponse apiResponse = new ApiResponse();
        JsonObject jsonObject = (JsonObject) json;
        // code is read only when it is a primitive: a numeric string such as "200" parses to 200,
        // while a non-numeric string or a boolean makes getAsInt throw. Absent fields keep the
        // defaults of a new ApiResponse.
        if (jsonObject.has("code") && jsonObject.get("code").isJsonPrimitive()) {
            apiResponse.code = jsonObject.get("code").getAsInt();
        }
        // A parameterized typeOfT must have at least two type arguments: the first is the data
        // type and the second is the error type. For a raw ApiResponse class, neither error nor
        // data is filled.
        if (jsonObject.has("error") && (typeOfT instanceof ParameterizedType)) {
            Type eType = ((ParameterizedType) typeOfT).getActualTypeArguments()[1];
            // The result is cast to ResponseError, so the second type argument has to deserialize
            // into one.
            apiResponse.error = (ResponseError) context.deserialize(jsonObject.get("error"), eType);
        }
        if (jsonObject.has("data") && (typeOfT instanceof ParameterizedType)) {
            Type dType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
            apiResponse.data = context.deserialize(jsonObject.get("data"), dType);
        }
        return apiResponse;
    }
}

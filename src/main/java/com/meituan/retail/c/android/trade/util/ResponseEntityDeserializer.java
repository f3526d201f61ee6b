/*
 * Turns a JSON object into an ApiResponse for Gson. deserialize hands off to deserializeEntity,
 * which copies a primitive "code" itself and lets the Gson context decode "error" and "data" into
 * types taken from the target type's arguments. Each member is read only when it is present, so an
 * absent member leaves that field of the new ApiResponse at its default.
 */
package com.meituan.retail.c.android.trade.util;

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
    /**
     * Read by the PatchProxy.isSupport checks below; when one of them reports a replacement, the
     * replacement runs in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ResponseEntityDeserializer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0bd7dc10a5e47945f66f370c6eadfe23", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0bd7dc10a5e47945f66f370c6eadfe23", new Class[0], Void.TYPE);
        }
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Carries no patch check of its own, because the check in deserializeEntity also covers
        // this path.
        return deserializeEntity(jsonElement, type, jsonDeserializationContext);
    }

    public ApiResponse deserializeEntity(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if (PatchProxy.isSupport(new Object[]{jsonElement, type, jsonDeserializationContext}, this, changeQuickRedirect, false, "78a230b0081d17617fa0aeb0d82bd610", 4611686018427387904L, new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, ApiResponse.class)) {
            return (ApiResponse) PatchProxy.accessDispatch(new Object[]{jsonElement, type, jsonDeserializationContext}, this, changeQuickRedirect, false, "78a230b0081d17617fa0aeb0d82bd610", new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, ApiResponse.class);
        }
        ApiResponse apiResponse = null;
        // Arrays, primitives and JSON null skip the object branch and yield null instead of an
        // empty ApiResponse.
        if (jsonElement.isJsonObject()) {
            ApiResponse apiResponse2 = new ApiResponse();
            JsonObject asJsonObject = jsonElement.getAsJsonObject();
            // The primitive check keeps an object or array "code" away from getAsInt, while a
            // numeric string such as "200" still parses to 200.
            if (asJsonObject.has("code") && asJsonObject.get("code").isJsonPrimitive()) {
                apiResponse2.code = asJsonObject.get("code").getAsInt();
            }
            // Type argument 1 is the error type and argument 0 the data type. For
            // ApiResponse<Order, ResponseError>, "error" decodes as ResponseError and "data" as
            // Order. A raw, non-parameterized type skips both members.
            if (asJsonObject.has("error") && (type instanceof ParameterizedType)) {
                apiResponse2.error = (ResponseError) jsonDeserializationContext.deserialize(asJsonObject.get("error"), ((ParameterizedType) type).getActualTypeArguments()[1]);
            }
            if (asJsonObject.has("data") && (type instanceof ParameterizedType)) {
                apiResponse2.data = jsonDeserializationContext.deserialize(asJsonObject.get("data"), ((ParameterizedType) type).getActualTypeArguments()[0]);
            }
            return apiResponse2;
        }
        return apiResponse;
    }
}

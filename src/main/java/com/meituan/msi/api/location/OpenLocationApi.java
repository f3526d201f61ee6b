/*
 * Handles a request to show a coordinate on a map by turning its parameters into a deep-link URI
 * and launching it as a view intent inside the current app. msiOpenLocation first rejects
 * out-of-range coordinates. It then picks one of three URI shapes. When the host package matches a
 * fixed name, it uses either the caller's free-form map channel parameters or the standard
 * coordinate fields. Any other host wraps a page path in a targetPath query. parseParamValue
 * flattens each JSON channel value into query text.
 */
package com.meituan.msi.api.location;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.meituan.msi.addapter.location.IMsiOpenLocation;
import com.meituan.msi.addapter.location.OpenLocationParam;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.JsonUtils;

import java.util.Map;
import java.util.Objects;

public class OpenLocationApi implements IMsiOpenLocation {
     /**
      * Shared converter: nulls are kept in serialized output and characters such as < and & are
      * not HTML-escaped, so nested JSON appears as literal text in query values.
      */
     public static final Gson gson = new GsonBuilder()
      .serializeNulls()
      .disableHtmlEscaping()
      .create();
    
    /**
     * Caller must pass a non-null element. For example, "abc" gives abc, true gives "true", and an
     * object {"a":1} gives its compact JSON text.
     */
    public final String parseParamValue(JsonElement value) {
        // JSON null maps to Java null so the caller can drop the key.
        if (value.isJsonNull()) {
            return null;
        }
        
        try {
            if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isString()) {
                    return primitive.getAsString();
                } else if (primitive.isNumber()) {
                    return primitive.getAsNumber().toString();
                } else if (primitive.isBoolean()) {
                    return String.valueOf(primitive.getAsBoolean());
                }
            } else if (value.isJsonObject() || value.isJsonArray()) {
                // Objects and arrays are not flattened into separate keys; the whole structure
                // becomes one JSON string value.
                return gson.toJson(value);
            }
            
            // Reached only by a primitive that is none of string, number or boolean.
            return null;
            
        } catch (Exception e) {
            MsiLogger.d("parseParamValue error for value: " + value + ", error: " + e.getMessage());
            // On a conversion failure the element's own string form is used, so the caller still
            // gets a value.
            return value.toString();
        }
    }
    
    @Override
    @MsiApiDefaultImpl
    public final void msiOpenLocation(OpenLocationParam param, IMsiContext iMsiContext) {
        // Bounds are inclusive, so 90 and -180 pass. A latitude of 90.5 fails here and no intent
        // is started.
        if (param.latitude > 90
                || param.latitude < -90
                || param.longitude > 180
                || param.longitude < -180) {
            iMsiContext.onError("latitude or longitude is out of range",
                    ApiError.clientError(29999));
            return;
        }
        // Normalises a null name to an empty string so it can be appended as a query value below.
        if (TextUtils.isEmpty(param.name)) {
            param.name = "";
        }

        Uri uri;
        if ("com.sankuai.meituan".equals(MsiEnvironment.getContext().getPackageName())) {
            // A non-empty channel map replaces the standard fields entirely: latitude, longitude,
            // name and address are not sent in this case.
            if (param._mt != null && param._mt.mapChannelParams != null && param._mt.mapChannelParams.size() != 0) {
                Uri.Builder builder = Uri.parse("imeituan://www.meituan.com/mapchannel").buildUpon()
                        .appendQueryParameter("pagetype", "1")
                        .appendQueryParameter("mapsource", "platformminiprogram");

                // 处理 mapChannelParams 参数
                for (Map.Entry<String, JsonElement> entry : param._mt.mapChannelParams.entrySet()) {
                    String key = entry.getKey();
                    JsonElement value = entry.getValue();
                    
                    // Null or JSON-null entries are skipped before conversion, which also meets
                    // parseParamValue's non-null precondition.
                    if (key == null || value == null || value.isJsonNull()) {
                        continue;
                    }
                    
                    try {
                        String valueStr = parseParamValue(value);
                        // Empty results are dropped, so {"k":""} adds no k parameter.
                        if (valueStr != null && !valueStr.isEmpty()) {
                            builder.appendQueryParameter(key, valueStr);
                        }
                    } catch (Exception e) {
                        MsiLogger.d("appendMapChannelParams encode error for key: " + key + ", error: " + e.getMessage());
                    }
                }

                uri = builder.build();
            } else {
                // Standard path: coordinates are sent with coordtype 0 and the scale as zoomlevel.
                // The name is always present, even if it is empty.
                Uri.Builder builder = Uri.parse("imeituan://www.meituan.com/mapchannel").buildUpon()
                        .appendQueryParameter("pagetype", "1")
                        .appendQueryParameter("mapsource", "platformminiprogram")
                        .appendQueryParameter("latitude", String.valueOf(param.latitude))
                        .appendQueryParameter("longitude", String.valueOf(param.longitude))
                        .appendQueryParameter("coordtype", "0")
                        .appendQueryParameter("zoomlevel", String.valueOf(param.scale))
                        .appendQueryParameter("name", param.name);
                if (!TextUtils.isEmpty(param.address)) {
                    builder.appendQueryParameter("address", param.address);
                }

                // 处理MTOpenLocation特有参数
                if (param._mt != null && !TextUtils.isEmpty(param._mt.poiId)) {
                    builder.appendQueryParameter("", param._mt.poiId);
                }
                // Extra POI data is serialised into a single JSON string value.
                if (param._mt != null && param._mt.poiExtraParams != null && !param._mt.poiExtraParams.isJsonNull()) {
                    builder.appendQueryParameter("poi_extra_params", JsonUtils.toJsonString(param._mt.poiExtraParams));
                }
                uri = builder.build();
            }
        } else {
            Objects.requireNonNull(MsiEnvironment.getAppInfo());
            Objects.requireNonNull(MsiEnvironment.getAppInfo());
            String bizUrl = "imeituan"
                    + "://" + (TextUtils.isEmpty("") ? "" : "") + "";
            Uri.Builder builder = new Uri.Builder();
            // Builds a relative path with its own query, for example
            // /pages/poi-address?latitude=30.0&longitude=120.0&scale=18.
            builder.path("/pages/poi-address");
            builder.appendQueryParameter("latitude", String.valueOf(param.latitude))
                    .appendQueryParameter("longitude", String.valueOf(param.longitude))
                    .appendQueryParameter("scale", String.valueOf(param.scale));
            // Unlike the branch above, an empty name is omitted here.
            if (!TextUtils.isEmpty(param.name)) {
                builder.appendQueryParameter("name", param.name);
            }
            if (!TextUtils.isEmpty(param.address)) {
                builder.appendQueryParameter("address", param.address);
            }
            // The whole relative path with its query becomes one string. It is then
            // percent-encoded as the targetPath value, so its own ? and & do not split the outer
            // query.
            String pagePath = builder.build().toString();

            uri = Uri.parse(bizUrl).buildUpon()
                    .appendQueryParameter("appId", "")
                    .appendQueryParameter("targetPath", pagePath)
                    .build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Restricting the intent to this app's package keeps the deep link from resolving to
        // another app.
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        iMsiContext.startActivityForResult(intent, -1);
        // Success is reported as soon as the activity is launched, without waiting for any result
        // from it.
        iMsiContext.onSuccess(null);
    }
}

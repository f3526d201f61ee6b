/*
 * Shared plumbing for map search requests: each instance owns a network client, builds request
 * headers, turns a query object into string parameters by reflection, and maps failures to
 * MTMapException codes. Subclasses call buildParams and fieldsToMap to prepare a request, then
 * pass the results to carrier.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.httpdns.PayUtils;
import com.sankuai.meituan.mapfoundation.starship.StarShipCarrier;
import com.sankuai.meituan.mapfoundation.starship.StarShipClient;
import com.sankuai.meituan.mapfoundation.starship.interceptor.HeaderInterceptor;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public abstract class MapRequestBase {

    /**
     * One client per instance, created in the constructor with the report and header interceptors
     * attached.
     */
    @SuppressWarnings("all")
    public final StarShipClient carrier;

    @SuppressWarnings("all")
    public MapRequestBase(@NonNull Context context) {
        // A null context skips passport setup, but the client is still created.
        if (context != null) {
            PayUtils.initPassport(context.getApplicationContext());
        }
        carrier = StarShipCarrier.createClient(false, null, ReportInterceptor.getInstance(), HeaderInterceptor.getInstance());
    }

    /**
     * Uses the exception's cause, not the exception itself. A BusinessException cause keeps its
     * reason, and its code is remapped by PayUtils.mapErrorCode. An IOException cause gives 1810
     * with e.toString() as the message. Anything else, including a missing cause, gives 1890.
     */
    public final MTMapException toMapException(Exception e) {
        MTMapException mapException;

        Throwable cause = e.getCause();
        if (cause instanceof BusinessException) {
            int code = PayUtils.mapErrorCode(((BusinessException) cause).getCode());
            mapException = new MTMapException(code, "", ((BusinessException) cause).getReason());
        } else if (cause instanceof IOException) {
            mapException = new MTMapException(1810, "", e.toString());
        } else {
            mapException = new MTMapException(1890, "", e.toString());
        }

        return mapException;
    }

    @SuppressWarnings("all")
    public final Map buildParams(@NonNull String key, String biz, SearchPlatform platform, Map<String, String> crawlerMap) {
        String platformName = platform != null ? platform.toString() : SearchPlatform.Android.toString();
        ArrayMap<String, Object> requestHeaders = (ArrayMap<String, Object>) HeaderInterceptor.buildParams(key, platformName, biz, "4.1257.0");
        requestHeaders.put("Connection", "close"); // HTTP 头部增加 Connection field
        // Crawler entries are added last, so a crawler key that matches an existing header,
        // including Connection, replaces it.
        if (crawlerMap != null && !crawlerMap.isEmpty()) {
            requestHeaders.putAll(crawlerMap);
        }
        return requestHeaders;
    }

    @SuppressWarnings("all")
    public final Map fieldsToMap(@NonNull Object object) {
        Map<String, String> params = new ArrayMap<>();
        Class cls = object.getClass();
        Field[] fields = cls.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            try {
                for (Field f : fields) {
                    f.setAccessible(true);
                    String name = f.getName();
                    Object value = f.get(object);
                    // Null values and values whose toString() is empty are skipped, so unset
                    // fields are not sent. A numeric 0 or false is still sent as "0" or "false".
                    if (value != null && !value.toString().isEmpty()) {
                        SerializedName sn = f.getAnnotation(SerializedName.class);
                        // For example, a field named radius annotated @SerializedName("r") with
                        // value 500 becomes the entry "r" → "500".
                        if (sn != null && !TextUtils.isEmpty(sn.value())) {
                            name = sn.value();
                        }
                        params.put(name, value.toString());
                    }
                }
            } catch (Exception e) {
                // Any reflection failure ends the loop, and the map gathered so far is returned
                // without the remaining fields.
                e.printStackTrace();
            }
        }
        return params;
    }

}

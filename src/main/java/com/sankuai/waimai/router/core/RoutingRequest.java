package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * One routing request: the context it starts from, the target URI, named fields that
 * interceptors and handlers read and write, and the listener told of the result.
 */
public class RoutingRequest {
    private final Context context;
    private Uri uri;
    private final Map<String, Object> fields = new HashMap<>();
    private RouteResultListener listener;
    private String errorMessage;
    private int resultCode;

    public RoutingRequest(@NonNull Context context, @Nullable Uri uri) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    @NonNull
    public Context context() {
        return context;
    }

    @NonNull
    public Uri uri() {
        return uri;
    }

    /** Replaces the target URI, e.g. when an interceptor rewrites it. */
    public void setUri(@NonNull Uri newUri) {
        uri = newUri == null ? Uri.EMPTY : newUri;
    }

    /** The field under key when it is of type cls, else null. */
    @Nullable
    public <T> T getField(@NonNull Class<T> cls, @NonNull String key) {
        Object value = fields.get(key);
        if (value != null && cls.isInstance(value)) {
            return cls.cast(value);
        }
        return null;
    }

    /** The int field under key, or defaultValue when it is absent. */
    public int getIntField(@NonNull String key, int defaultValue) {
        Integer value = getField(Integer.class, key);
        return value == null ? defaultValue : value;
    }

    public RoutingRequest putField(@NonNull String key, @Nullable Object value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
        return this;
    }

    public boolean hasField(@NonNull String key) {
        return fields.containsKey(key);
    }

    /** The error message set when routing failed, or null. */
    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public RoutingRequest setErrorMessage(@Nullable String message) {
        errorMessage = message;
        return this;
    }

    public RoutingRequest setListener(@Nullable RouteResultListener completeListener) {
        listener = completeListener;
        return this;
    }

    @Nullable
    public RouteResultListener getListener() {
        return listener;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    @Override
    public String toString() {
        return "{uri=" + uri + ", fields=" + fields + "}";
    }
}

/*
 * Collects a request's fields as key and ParamEncoder pairs in three lists and turns them into a
 * form map. buildMap checks isValid, copies the extra fields, then calls addFieldMap so subclasses
 * add their own entries; getParamMap and getLoginType both go through it. releaseFields releases
 * the stored encoders and then calls releaseResources for subclass state.
 */
package com.meituan.passport.pojo.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BaseRequestParams {

    public ArrayList<KeyValue> primaryFields;

    public ArrayList<KeyValue> secondaryFields;

    public ArrayList<KeyValue> extraFields;

    /**
     * Skips the call when key is empty or param is null, so every extra field has a non-null value
     * when buildMap reads it.
     */
    public final void addExtraField(final String key, final ParamEncoder<String> param) {
        if (!TextUtils.isEmpty(key) && param != null) {
            if (extraFields == null) {
                extraFields = new ArrayList();
            }
            extraFields.add(new KeyValue(key, param));
        }
    }

    /**
     * Unlike addExtraField, this accepts a null param, so getField can return null for a key that
     * was added.
     */
    public final void addField(final String key, ParamEncoder<String> param) {
        if (!TextUtils.isEmpty(key)) {
            if (primaryFields == null) {
                primaryFields = new ArrayList();
            }
            primaryFields.add(new KeyValue(key, param));
        }
    }

    /**
     * Searches primaryFields only and returns the first match, or null when nothing matches.
     */
    public final ParamEncoder<String> getField(@NonNull String key) {
        if (this.primaryFields != null) {
            for (KeyValue temp : this.primaryFields) {
                if (TextUtils.equals(key, temp.key)) {
                    return temp.value;
                }
            }
        }
        return null;
    }

    public boolean isValid() {
        return true;
    }

    public void addFieldMap(Map<String, Object> map) {
        throw null;
    }

    public void releaseResources() {
    }

    /**
     * Returns null when isValid fails. Extra fields go in first, so a key that addFieldMap also
     * writes ends up with the subclass's value, and putIfNotNull skips null values. The primary
     * and secondary lists are not copied here.
     */
    public final Map<String, Object> buildMap() {
        if (this.isValid()) {
            Map<String, Object> map = new HashMap();
            if (this.extraFields != null) {
                for (KeyValue field : this.extraFields) {
                    this.putIfNotNull(map, field.key, field.value.getValue());
                }
            }
            this.addFieldMap(map);
            return map;
        }
        return null;
    }

    /** The request's form fields: the same map as buildMap. */
    public final Map<String, Object> getParamMap() {
        return buildMap();
    }

    /**
     * Builds the full map on each call and returns the "loginType" entry wrapped in a new encoder.
     * It returns null when the map is null, lacks the key, or holds a non-String value there.
     */
    public final ParamEncoder getLoginType() {
        String loginType = null;
        Map<String, Object> map = buildMap();
        if (map != null && !map.isEmpty()) {
            Object o = map.get("loginType");
            if (o instanceof String) {
                loginType = (String) o;
            }
        }
        return loginType != null ? ParamEncoder.create(loginType) : null;
    }

    /**
     * Leaves the map unchanged when value is null, so a key already present keeps its old value.
     */
    public final void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (map != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * The subclass's releaseResources runs last, after the list values are released.
     */
    public final void releaseFields() {
        if (primaryFields != null) {
            for (KeyValue p : primaryFields) {
                if (p.value != null) {
                    p.value.release();
                }
            }
        }
        if (secondaryFields != null) {
            for (KeyValue p : secondaryFields) {
                p.value.release();
            }
        }
        if (extraFields != null) {
            for (KeyValue p : extraFields) {
                p.value.release();
            }
        }
        this.releaseResources();
    }
}

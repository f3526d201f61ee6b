/*
 * Wraps a status, an error and a loose data map, and getValue returns a map entry cast to the
 * caller's type.
 */
package com.meituan.passport.pojo;

import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class YodaResult implements Serializable {

    public int status;

    public Map<String, Object> data;

    public YodaError error;

    /**
     * Returns null when data is null or lacks the key. The cast is unchecked, so a wrong type
     * fails with ClassCastException where the caller assigns the result.
     */
    public <T> T getValue(String key) {
        if (data != null) {
            return (T) data.get(key);
        }
        return null;
    }
}

/*
 * Immutable holder for one template value, such as text, a number, a JSON object or array, or an
 * expression that has not been evaluated yet, with conversions to the types callers need. Number
 * conversions all go through asNumber and fall back to a default or to null when it yields none.
 * JSON conversions accept ready instances or parse strings. calculateExpression turns expression
 * values into plain ones for a given context, and equality and hashing compare the wrapped values
 * through ValueUtils.
 */
package com.meituan.android.dynamiclayout.vdom;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.expression.ExpressionValues;
import com.meituan.android.dynamiclayout.expression.IExpression;
import com.meituan.android.dynamiclayout.utils.NoStackRuntimeException;
import com.meituan.android.dynamiclayout.utils.ValueUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Dynamic implements Serializable {

    /**
     * Shared wrapper around null; isNull is true and the JSON getters return null for it.
     */
    public static final Dynamic NULL = new Dynamic(null);

    private static final long serialVersionUID = 3542502673683861201L;
    private static final String TAG = "Dynamic";

    private final Object mValue;

    public Dynamic(Object value) {
        mValue = value;
    }

    /**
     * Returns the same instance, including null input, when there is nothing to evaluate.
     * Otherwise it returns a new wrapper around the result, and the original keeps its expression
     * so it can be evaluated again against another context.
     */
    public static Dynamic calculateExpression(Dynamic dynamic, ExpressionContext expressionContext) throws ExpressionUnhandledException {
        if (dynamic == null || !dynamic.isExpression()) {
            return dynamic;
        } else {
            return new Dynamic(((IExpression) dynamic.getRaw()).calculate(expressionContext));
        }
    }

    /**
     * The default applies only to a null raw value; any other value, even an empty string, goes
     * through ExpressionValues.toBoolean.
     */
    public boolean asBoolean(boolean defaultValue) {
        return mValue == null ? defaultValue : ExpressionValues.toBoolean(mValue);
    }

    /**
     * The default is used whenever asNumber yields null, not only when the raw value is null.
     */
    public double asDouble(double defaultValue) {
        Number number = asNumber();
        return number != null ? number.doubleValue() : defaultValue;
    }

    /**
     * intValue narrows the number, so a Double of 3.9 gives 3.
     */
    public int asInteger(int defaultValue) {
        Number number = asNumber();
        return number != null ? number.intValue() : defaultValue;
    }

    /**
     * Null and empty strings give null, and a JSONArray is returned as is. Any other non-string
     * throws ConvertException with no cause, and malformed text throws it wrapping the
     * JSONException.
     */
    public JSONArray asJSONArray() throws ConvertException {
        if (mValue == null) {
            return null;
        }

        if (mValue instanceof JSONArray) {
            return (JSONArray) mValue;
        }

        if (!(mValue instanceof String)) {
            throw new ConvertException(mValue, JSONArray.class, null);
        }

        try {
            String string = (String) mValue;
            return TextUtils.isEmpty(string) ? null : new JSONArray(string);
        } catch (JSONException e) {
            throw new ConvertException(mValue, JSONArray.class, e);
        }
    }

    /**
     * Follows the same rules as asJSONArray, with JSONObject as the target type.
     */
    public JSONObject asJSONObject() throws ConvertException {
        if (mValue == null) {
            return null;
        }

        if (mValue instanceof JSONObject) {
            return (JSONObject) mValue;
        }

        if (!(mValue instanceof String)) {
            throw new ConvertException(mValue, JSONObject.class, null);
        }

        try {
            String string = (String) mValue;
            return TextUtils.isEmpty(string) ? null : new JSONObject(string);
        } catch (JSONException e) {
            throw new ConvertException(mValue, JSONObject.class, e);
        }
    }

    public long asLong(long defaultValue) {
        Number number = asNumber();
        return number != null ? number.longValue() : defaultValue;
    }

    /**
     * Nested JSON objects and arrays are copied; all other values are shared with this instance.
     */
    public Dynamic deepClone() {
        return new Dynamic(deepClone(mValue));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Dynamic)) return false;
        // Compares wrapped values through ValueUtils; hashCode uses ValueUtils too, so equal
        // wrappers hash alike.
        return ValueUtils.isEqual(mValue, ((Dynamic) obj).mValue);
    }

    /**
     * Unlike the overload with a default, a null raw value is passed straight to toBoolean.
     */
    public Boolean asBoolean() {
        return ExpressionValues.toBoolean(mValue);
    }

    public Double asDouble() {
        Number number = asNumber();
        return number == null ? null : number.doubleValue();
    }

    public Integer asInteger() {
        Number number = asNumber();
        return number == null ? null : number.intValue();
    }

    public Number asNumber() {
        return ExpressionValues.toNumber(mValue);
    }

    public String asString() {
        return ExpressionValues.asString(mValue);
    }

    /**
     * Returns the stored reference itself, so changes to a returned JSONObject or JSONArray show
     * through this wrapper; deepClone gives an independent copy.
     */
    public Object getRaw() {
        return mValue;
    }

    @Override
    public int hashCode() {
        return ValueUtils.hashCodeOf(mValue);
    }

    /**
     * Only a zero-length String counts, so "  " is not empty.
     */
    public boolean isEmptyString() {
        return (mValue instanceof String) && ((String) mValue).isEmpty();
    }

    public boolean isExpression() {
        return mValue instanceof IExpression;
    }

    public boolean isNull() {
        return mValue == null;
    }

    public boolean isNullOrEmptyString() {
        return isNull() || isEmptyString();
    }

    @Override
    public String toString() {
        return asString();
    }

    /**
     * Recurses into JSON objects key by key and into arrays index by index, so positions are kept.
     * A JSONException from put is rethrown unchecked.
     */
    private static Object deepClone(Object object) {
        if (object instanceof JSONObject) {

            JSONObject ret = new JSONObject();
            JSONObject src = (JSONObject) object;

            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    ret.put(key, deepClone(src.opt(key)));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            return ret;
        }

        if (object instanceof JSONArray) {
            JSONArray ret = new JSONArray();
            JSONArray src = (JSONArray) object;
            for (int i = 0; i < src.length(); i++) {
                try {
                    ret.put(i, deepClone(src.opt(i)));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            return ret;
        }

        return object;
    }

    /**
     * Carries the value and target type and builds its message only when getMessage is called. The
     * superclass gets a null message and the original cause.
     */
    public static class ConvertException extends NoStackRuntimeException {

        private final Object value;
        private final Class<?> typeClass;

        public ConvertException(Object value, @NonNull Class<?> typeClass, Throwable cause) {
            super(null, cause);
            this.value = value;
            this.typeClass = typeClass;
        }

        @Override
        public String getMessage() {
            return String.format("Dynamic value \"%s\" can't be convert to type \"%s\"", value, typeClass.getSimpleName());
        }
    }
}

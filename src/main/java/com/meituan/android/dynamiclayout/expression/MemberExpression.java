/*
 * Reads a property or element from another expression's value, choosing the lookup by runtime
 * type. JSONObject and Map are read by key, JSONArray and List by integer index, and a String only
 * when it starts with '{', which is parsed as a JSON object on each call. Failures inside the
 * lookup are logged and yield null, while failures calculating the object itself propagate. String
 * results may be re-resolved through ExpressionResolver, and JSONObject.NULL is returned as null.
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;

import com.meituan.android.dynamiclayout.config.DynamicConfig;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.utils.ExpressionResolver;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MemberExpression extends AbstractExpression {
    private static final long serialVersionUID = -2050409033790731887L;

    private static final String TAG = "MemberExpression";

    private final IExpression object;

    private final IExpression property;

    public MemberExpression(IExpression object, IExpression property) {
        this.object = object;
        this.property = property;
    }

    @Override
    public Object calculate(ExpressionContext expressionContext) throws ExpressionUnhandledException {
        // This call is outside the try, so its exceptions reach the caller, while everything below
        // is caught and logged.
        final Object ob = object.calculate(expressionContext);

        try {
            Object result;
            if (ob == null) {
                result = null;
            } else if (ob instanceof JSONObject) {
                // The property value is turned into a key with String.valueOf, and opt gives null
                // for a missing key.
                result = ((JSONObject) ob).opt(String.valueOf(property.calculate(expressionContext)));
            } else if (ob instanceof JSONArray) {
                Object index = property.calculate(expressionContext);
                Integer integer = ExpressionValues.toInteger(index);
                // A failed conversion is only logged; a null index then gives a null result.
                if (ExpressionValues.conversionFailed(index, integer)) {
                    DynamicLog.logException(TAG, new ExpressionUnhandledException(String.format("Failed to convert %s to integer", property), this, expressionContext));
                }
                if (integer == null) {
                    result = null;
                } else {
                    // opt returns null for an out-of-range index instead of throwing.
                    result = ((JSONArray) ob).opt(integer);
                }
            } else if (ob instanceof List) {
                Object index = property.calculate(expressionContext);
                Integer integer = ExpressionValues.toInteger(index);
                if (ExpressionValues.conversionFailed(index, integer)) {
                    DynamicLog.logException(TAG, new ExpressionUnhandledException(String.format("Failed to convert %s to integer", property), this, expressionContext));
                }
                if (integer == null) {
                    result = null;
                } else {
                    // List.get throws for a negative or too-large index; the catch below logs it
                    // and the method returns null.
                    result = ((List) ob).get(integer);
                }
            } else if (ob instanceof Map) {
                // The raw property value is the key, not its text, so it must match the map's key
                // type, e.g. Long 1 does not equal "1".
                result = ((Map) ob).get(property.calculate(expressionContext));
            } else if (ob instanceof String) {
                final String jsonString = (String) ob;
                // Empty text and text that is not an object, such as a JSON array, are rejected;
                // the exception is caught below, so the caller still gets null.
                if (jsonString.isEmpty() || jsonString.charAt(0) != '{') {
                    throw new ExpressionUnhandledException("can't get value from type:" + ob.getClass(), this, expressionContext);
                }
                JSONObject json = new JSONObject(jsonString);
                result = json.opt(String.valueOf(property.calculate(expressionContext)));
                if (DynamicConfig.isDebug()) {
                    DynamicLog.logException(TAG, new ExpressionUnhandledException(String.format("It's slow to get member from json string: %s", jsonString), this, expressionContext));
                }
            } else {
                throw new ExpressionUnhandledException("can't get value from type:" + ob.getClass(), this, expressionContext);
            }

            // Only String results are re-resolved, and only when the context asks for it.
            if (result instanceof String && expressionContext.shouldResolveString()) {
                result = ExpressionResolver.resolve((String) result);
            }

            return result == JSONObject.NULL ? null : result;
        } catch (Exception e) {
            // Any lookup failure, including the exceptions thrown above, ends here and the method
            // returns null.
            DynamicLog.logException(TAG, new ExpressionUnhandledException(e, this, expressionContext));
        }
        return null;
    }


    @Override
    public String toOriginSyntax() {
        // When toInteger reads the property text as an integer, bracket form is used: "0" gives
        // obj[0], otherwise obj.name.
        Integer integer = ExpressionValues.toInteger(property.toOriginSyntax());
        if (integer == null) {
            return object.toOriginSyntax() + "." + property.toOriginSyntax();
        } else {
            return object.toOriginSyntax() + "[" + integer + "]";
        }
    }

    @Override
    public String getTypeName() {
        return "MemberExpression";
    }
}

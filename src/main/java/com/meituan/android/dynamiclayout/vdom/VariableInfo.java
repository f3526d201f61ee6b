/*
 * Describes one declared variable: its name, a type from a five-value enum, its raw value, an
 * escape flag and the expression context it was declared in. parse builds it from a template node:
 * name, type and escape are read with the context, but value is read without one.
 * fromCountDownInfo builds a NUMBER variable with a NULL value and no context. The nested Type
 * enum maps type strings to constants, converts Dynamic values to the matching Java or JSON type,
 * and checks whether existing data already has that type.
 */
package com.meituan.android.dynamiclayout.vdom;

import android.text.TextUtils;

import com.meituan.android.dynamiclayout.exception.TemplateAttributeException;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.countdown.CountDownInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class VariableInfo {
    private final ExpressionContext expression;
    private final String name;
    private final TemplateNode templateNode;
    private final Type type;
    /**
     * Kept as read from the template; conversion to the declared type is done separately through
     * Type.convertValue.
     */
    private final Dynamic value;
    private final boolean escape;

    private VariableInfo(TemplateNode templateNode, String name, Dynamic value, boolean escape, Type type,
                         ExpressionContext expression) {
        this.templateNode = templateNode;
        this.name = name;
        this.value = value;
        this.escape = escape;
        this.type = type;
        this.expression = expression;
    }

    public static VariableInfo parse(TemplateNode templateNode, ExpressionContext context, String name) {
        // A null name means the name comes from the node's "name" attribute; an explicitly passed
        // empty name also leads to a null result below.
        if (name == null) {
            name = getVariableName(templateNode, context);
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Type type;
        final String typeString = AttributeHelper.getAttribute(templateNode, "type", context).asString();
        // A missing or empty type becomes STRING without a warning; an unrecognised one such as
        // "Int" is logged as a warning and also falls back to STRING.
        try {
            type = Type.fromString(typeString);
        } catch (IllegalStateException e) {
            DynamicLog.reportWarning("VariableInfo", new TemplateAttributeException(String.format("Unknown type \"%s\" of %s tag.", typeString, templateNode.getTagName()),
                    e, "type", templateNode));
            type = Type.STRING;
        }
        // Defaults to false when the escape attribute is absent or not a boolean.
        boolean escape = AttributeHelper.getAttribute(templateNode, "escape", context).asBoolean(false);
        Dynamic value = AttributeHelper.getDynamicAttribute(templateNode, "value");

        return new VariableInfo(templateNode, name, value, escape, type, context);
    }

    public static VariableInfo fromCountDownInfo(CountDownInfo countDownInfo, ExpressionContext context) {
        if (countDownInfo == null) {
            return null;
        }
        final String countDownName = countDownInfo.getName();
        if (TextUtils.isEmpty(countDownName)) {
            return null;
        }

        // Countdown variables are always numeric, start with Dynamic.NULL and carry no expression
        // context.
        return new VariableInfo(countDownInfo.getTemplateNode(), countDownName, Dynamic.NULL,
                false, Type.NUMBER, null);
    }

    public static String getVariableName(TemplateNode node, ExpressionContext context) {
        return AttributeHelper.getAttribute(node, "name", context).asString();
    }

    public ExpressionContext getExpression() {
        return expression;
    }

    public String getName() {
        return name;
    }

    public TemplateNode getTemplateNode() {
        return templateNode;
    }

    public Type getType() {
        return type;
    }

    public Dynamic getValue() {
        return value;
    }

    public boolean isEscape() {
        return escape;
    }

    /**
     * 变量类型
     */
    public enum Type {
        JSON,
        STRING,
        LIST,
        NUMBER,
        BOOLEAN;

        /**
         * Case-sensitive: "int" and "float" both give NUMBER, "bool" and "boolean" give BOOLEAN,
         * and an empty or null string gives STRING. Any other string, such as "Int", throws
         * IllegalStateException.
         */
        public static Type fromString(String type) {
            if (TextUtils.isEmpty(type)) {
                return STRING;
            }
            switch (type) {
                case "string":
                    return STRING;
                case "int":
                case "float":
                    return NUMBER;
                case "bool":
                case "boolean":
                    return BOOLEAN;
                case "json":
                    return JSON;
                case "list":
                    return LIST;
                default:
                    throw new IllegalStateException(String.format("Unknown type \"%s\"", type));
            }
        }

        /**
         * A null value gives null, and a null type returns the raw value unconverted. Otherwise
         * each type picks one Dynamic accessor; BOOLEAN uses false as its default. Conversion
         * failures surface as Dynamic.ConvertException.
         */
        public static Object convertValue(Type type, Dynamic value) throws Dynamic.ConvertException {
            if (value == null) {
                return null;
            }
            if (type == null) {
                return value.getRaw();
            }

            switch (type) {
                case JSON:
                    return value.asJSONObject();
                case LIST:
                    return value.asJSONArray();
                case NUMBER:
                    return value.asNumber();
                case BOOLEAN:
                    return value.asBoolean(false);
                case STRING:
                    return value.asString();
                default:
                    throw new IllegalStateException(String.format("can't convert value(%s) to type (%s)", value, type));
            }
        }

        /**
         * Null data or a null type always counts as a match; otherwise the check is by runtime
         * class, so Integer 3 matches NUMBER but the string "3" does not.
         */
        public static boolean matchesType(Object data, Type type) {
            if (data == null || type == null) {
                return true;
            }

            switch (type) {
                case JSON:
                    return data instanceof JSONObject;
                case LIST:
                    return data instanceof JSONArray;
                case NUMBER:
                    return data instanceof Number;
                case BOOLEAN:
                    return data instanceof Boolean;
                case STRING:
                    return data instanceof String;
                default:
                    return false;
            }
        }
    }
}

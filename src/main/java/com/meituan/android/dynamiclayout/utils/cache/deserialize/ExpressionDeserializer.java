/*
 * Rebuilds a cached expression tree. readExpression parses the reader's next value into a Gson
 * tree in one go, then build turns each object into its node by the type tag. It recurses through
 * child fields, using list for argument arrays and value for literal values. A missing or JSON
 * null child becomes a null node, while an unknown or missing tag ends the read with an
 * IOException.
 */
package com.meituan.android.dynamiclayout.utils.cache.deserialize;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.meituan.android.dynamiclayout.expression.BinaryExpression;
import com.meituan.android.dynamiclayout.expression.CallExpression;
import com.meituan.android.dynamiclayout.expression.ConditionalExpression;
import com.meituan.android.dynamiclayout.expression.IExpression;
import com.meituan.android.dynamiclayout.expression.Identifier;
import com.meituan.android.dynamiclayout.expression.Literal;
import com.meituan.android.dynamiclayout.expression.MemberExpression;
import com.meituan.android.dynamiclayout.expression.UnaryExpression;
import com.meituan.android.dynamiclayout.expression.mtflexbox.IdentifierSet;
import com.meituan.android.dynamiclayout.expression.mtflexbox.LazyParseExpression;
import com.meituan.android.dynamiclayout.expression.mtflexbox.MTFlexBoxAST;
import com.meituan.android.dynamiclayout.expression.mtflexbox.MTFlexBoxCallExpression;

import java.io.IOException;

/**
 * Reads back an expression tree that TemplateNodeGenerator's serializer wrote: each node is an
 * object with its type under "_expressionType" and its fields under their own names.
 */
public class ExpressionDeserializer {

    public static IExpression readExpression(JsonReader reader) throws IOException {
        // JsonParser consumes the whole value at once, leaving the reader after it for the
        // caller's next field.
        return build(JsonParser.parseReader(reader));
    }

    private static IExpression build(JsonElement element) throws IOException {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A child that is not a JSON object makes Gson throw IllegalStateException here rather
        // than IOException.
        JsonObject json = element.getAsJsonObject();
        // A missing tag becomes the empty string, which no case matches, so it reaches the
        // IOException below.
        String type = json.has("_expressionType") ? json.get("_expressionType").getAsString() : "";
        switch (type) {
            case "Literal":
                return new Literal(value(json.get("mValue")));
            case "Identifier":
                // The name is itself a serialized expression, not a plain string.
                return new Identifier(build(json.get("mName")));
            case "BinaryExpression":
                return new BinaryExpression(build(json.get("mLeft")), build(json.get("mRight")), string(json, "mOperator"));
            case "UnaryExpression":
                return new UnaryExpression(string(json, "mOperator"), build(json.get("mArgument")));
            case "ConditionalExpression":
                return new ConditionalExpression(build(json.get("mTest")), build(json.get("mConsequent")), build(json.get("mAlternate")));
            case "CallExpression":
                return new CallExpression(build(json.get("mCallee")), list(json.get("mArguments")));
            case "MTFlexBoxCallExpression":
                return new MTFlexBoxCallExpression(build(json.get("mNameSpace")), build(json.get("mCallee")), list(json.get("mArguments")));
            case "MemberExpression":
                // These two fields are stored without the "m" prefix the other nodes use.
                return new MemberExpression(build(json.get("object")), build(json.get("property")));
            case "MTFlexBoxAST":
                IdentifierSet identifiers = new IdentifierSet();
                // An absent or non-array set gives an empty IdentifierSet rather than null.
                if (json.has("mIdentifierSet") && json.get("mIdentifierSet").isJsonArray()) {
                    for (JsonElement name : json.getAsJsonArray("mIdentifierSet")) {
                        identifiers.add(name.getAsString());
                    }
                }
                return new MTFlexBoxAST(build(json.get("mExpression")), string(json, "mOrigin"), identifiers);
            case "LazyParseExpression":
                // A missing isTestExpression counts as false, and the expression text is kept
                // unparsed as written.
                return new LazyParseExpression(string(json, "originExpression"),
                        json.has("isTestExpression") && json.get("isTestExpression").getAsBoolean());
            default:
                throw new IOException("unknown expression type: " + type);
        }
    }

    private static IExpression[] list(JsonElement element) throws IOException {
        if (element == null || !element.isJsonArray()) {
            // Missing or non-array arguments give an empty array, so call nodes get an empty
            // argument array rather than null.
            return new IExpression[0];
        }
        JsonArray array = element.getAsJsonArray();
        IExpression[] expressions = new IExpression[array.size()];
        for (int i = 0; i < array.size(); i++) {
            expressions[i] = build(array.get(i));
        }
        return expressions;
    }

    private static String string(JsonObject json, String name) {
        // An absent field and a JSON null both give null.
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /**
     * A literal's value: whole numbers come back as Long, other numbers as Double.
     */
    private static Object value(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            // Objects and arrays come back as their JSON text, and null stays null.
            return element == null || element.isJsonNull() ? null : element.toString();
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            // 3.0 gives Long 3 and 3.5 gives Double 3.5. The Object casts stop the conditional
            // from promoting the long back to double.
            return number == (long) number ? (Object) (long) number : (Object) number;
        }
        return primitive.getAsString();
    }
}

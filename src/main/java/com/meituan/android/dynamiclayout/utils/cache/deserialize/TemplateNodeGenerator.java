/*
 * Rebuilds a template node tree from a JSON stream by reading it field by field, and supplies a
 * Gson that writes IExpression values tagged with their type name. parse starts from a fresh
 * TemplateTree root and hands it to parseNode, which matches each property name. Children recurse
 * through parseChildren, and parsed attributes go through parseParsedAttributes and
 * ExpressionDeserializer. Parent links are rebuilt after each child list is read, because
 * TemplateNode keeps its parent in a transient field.
 */
package com.meituan.android.dynamiclayout.utils.cache.deserialize;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.meituan.android.dynamiclayout.expression.IExpression;
import com.meituan.android.dynamiclayout.vdom.TemplateNode;
import com.meituan.android.dynamiclayout.vdom.TemplateTree;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateNodeGenerator extends BaseDeserializer {

    /**
     * Fills the given node, or a new TemplateNode when none is passed, from one JSON object. It
     * returns null without touching the node when skipIfNull reports a JSON null. The unchecked
     * cast lets callers take the result as TemplateNode or as TemplateTree.
     */
    private <T> T parseNode(JsonReader reader, TemplateNode node) throws IOException {
        if (skipIfNull(reader)) return null;

        if (node == null) {
            node = new TemplateNode();
        }

        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
        }
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "tagName":
                    node.setTagName(readString(reader));
                    break;
                case "id":
                    node.setId(readString(reader));
                    break;
                case "attributes":
                    node.setAttributes(readStringMap(reader));
                    break;
                case "parsedAttributes":
                    node.setParsedAttributes(parseParsedAttributes(reader));
                    break;
                // The parent field is transient, so the serialized form never carries it. Every
                // child is relinked here to the node that now owns the list.
                case "children":
                    List<TemplateNode> children = parseChildren(reader);
                    node.setChildren(children);

                    if (children != null) {
                        for (TemplateNode child : children) {
                            child.setParent(node);
                        }
                    }
                    break;
                default:
                    // Unknown property names are consumed and ignored, which keeps the reader
                    // positioned on the next name.
                    reader.skipValue();
            }
        }

        reader.endObject();

        return (T) node;
    }

    private List<TemplateNode> parseChildren(JsonReader reader) throws IOException {
        if (skipIfNull(reader)) return null;

        List<TemplateNode> children = new ArrayList<>();

        reader.beginArray();
        while (reader.hasNext()) {
            // Null elements are consumed and dropped, so [a, null, b] gives a list of two nodes.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                continue;
            }

            // Each element starts a fresh TemplateNode; only the root is a TemplateTree.
            children.add((TemplateNode) parseNode(reader, null));
        }
        reader.endArray();

        return children;
    }

    private IExpression parseExpression(JsonReader reader) throws IOException {
        if (skipIfNull(reader)) return null;
        return ExpressionDeserializer.readExpression(reader);
    }

    private Map<String, IExpression> parseParsedAttributes(JsonReader reader) throws IOException {
        if (skipIfNull(reader)) return null;

        Map<String, IExpression> map = new HashMap<>();

        reader.beginObject();
        while (reader.hasNext()) {
            // lets the property name be read as a plain string value
            JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);

            // After promotion the name is read as the key, and the value that follows is read as
            // the expression.
            String key = readString(reader);
            IExpression expression = parseExpression(reader);

            // An entry is stored only when both the key and the expression are non-null, so JSON
            // nulls leave no key behind.
            if (key != null && expression != null) {
                map.put(key, expression);
            }
        }
        reader.endObject();

        return map;
    }

    @Override
    public Gson createGson() {
        // The registered serializer makes every IExpression written by this Gson carry its
        // concrete type name.
        return new GsonBuilder()
                .registerTypeAdapter(IExpression.class, new IExpressionSerializer())
                .create();
    }

    @Override
    public <T> T parse(JsonReader reader) throws IOException {
        // The root object is always read into a TemplateTree.
        return parseNode(reader, new TemplateTree());
    }

    @Override
    public String getTypeName() {
        return "TemplateNode";
    }

    public static class IExpressionSerializer implements JsonSerializer<IExpression> {

        @Override
        public JsonElement serialize(IExpression src, Type typeOfSrc, JsonSerializationContext context) {
            // Serializing with the runtime class picks up the concrete expression's own fields.
            // Results that are not JSON objects are returned without the type tag.
            JsonElement jsonElement = context.serialize(src, src.getClass());

            if (jsonElement == null || !jsonElement.isJsonObject()) return jsonElement;

            // The type tag is added first, and then every field of the serialized expression is
            // copied after it.
            JsonObject root = new JsonObject();
            root.add("_expressionType", new JsonPrimitive(src.getTypeName()));

            JsonObject jsonObject = (JsonObject) jsonElement;

            for (String key : jsonObject.keySet()) {
                root.add(key, jsonObject.get(key));
            }

            return root;
        }
    }
}

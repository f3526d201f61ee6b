/*
 * Helpers for reading values out of JSON trees built either by org.json (JSONObject/JSONArray) or
 * by Gson (JsonObject/JsonArray), plus Gson-based parsing and serialising. Every typed getter
 * resolves its value through getByPath, which walks a slash-separated path of keys and array
 * indices, then converts whatever it found, returning a default or null instead of throwing. The
 * parsing helpers likewise turn any failure into null.
 */
package com.sankuai.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 数据工具
 */
public final class JsonUtils {
    /**
     * One Gson instance shared by fromElement, parseMap and toJson.
     */
    public static final Gson gson = new Gson();

    /**
     * 由 JsonElement 转为对象
     *
     * @param element element
     * @param classOfT clzz
     * @param <T> type
     * @return 不存在时返回 null
     */
    public static <T> T fromElement(JsonElement element, Class<T> classOfT) {
        if (element == null) {
            return null;
        }
        try {
            // Any mapping failure, such as a type mismatch, is swallowed and reported as null, so
            // callers cannot tell it apart from a null element.
            return gson.fromJson(element, classOfT);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 由字符串转对象
     *
     * @param s 字符串
     * @return 对象
     */
    public static JsonObject parseJsonObject(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            // Valid JSON that is not an object, e.g. "[1,2]", makes getAsJsonObject throw, which
            // also ends in null.
            return new JsonParser().parse(s).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 由字符串转 Map
     *
     * @param s 字符串
     * @return Map
     */
    public static Map<String, Object> parseMap(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            // The anonymous TypeToken keeps the generic Map type at runtime; under Gson's default
            // settings numbers in the map come back as Double.
            return gson.fromJson(s, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取 Boolean 字段的值
     *
     * @param jsonObject Json对象
     * @param paths json对象属性名路径
     * @param def 默认值
     * @return 字段属性值
     */
    public static boolean getBoolean(Object jsonObject, String paths, boolean def) {
        Object att = getByPath(jsonObject, paths);
        if (att == null) {
            return def;
        }
        // Boolean, String and Number cover org.json values; Gson values arrive as JsonPrimitive
        // and fall through to the later branch.
        if (att instanceof Boolean) {
            return (Boolean) att;
        }
        if (att instanceof String) {
            String s = (String) att;
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
            // Other strings count as true unless they are "0" or empty: "yes" or "2" give true, ""
            // gives false.
            return !"0".equalsIgnoreCase(s) && s.length() != 0;
        }
        if (att instanceof Number) {
            // intValue truncates, so 0.5 is false and 1.9 is true.
            return ((Number) att).intValue() != 0;
        }
        if (att instanceof JsonPrimitive) {
            try {
                return ((JsonPrimitive) att).getAsBoolean();
            } catch (Exception e) {
                return def;
            }
        }
        // Objects, arrays, JSONObject.NULL and JsonNull all end here.
        return def;
    }

    /**
     * 获取二维码显示样式，缺省为 1
     *
     * @param config 接口解析JSON结果
     * @return 样式
     */
    public static int getQrViewStyle(Object config) {
        Object att = getByPath(config, "qrViewStyle");
        if (att == null) {
            return 1;
        }
        if (att instanceof Integer) {
            return (Integer) att;
        }
        // Covers Long and Double, e.g. 2.9 becomes 2.
        if (att instanceof Number) {
            return ((Number) att).intValue();
        }
        if (att instanceof String) {
            try {
                // parseInt does not trim, so " 2" falls back to 1.
                return Integer.parseInt((String) att);
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        if (att instanceof JsonPrimitive) {
            try {
                return ((JsonPrimitive) att).getAsInt();
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * 获取 JsonObject 字段的值
     *
     * @param jsonObject Json对象
     * @param path json对象属性名路径
     * @return 字段属性值
     */
    public static JsonObject getJsonObject(Object jsonObject, String path) {
        Object att = getByPath(jsonObject, path);
        return att instanceof JsonObject ? (JsonObject) att : null;
    }

    /**
     * 获取 JsonArray 字段的值
     *
     * @param jsonObject Json对象
     * @param path json对象属性名路径
     * @return 字段属性值
     */
    public static JsonArray getJsonArray(Object jsonObject, String path) {
        Object att = getByPath(jsonObject, path);
        return att instanceof JsonArray ? (JsonArray) att : null;
    }

    /**
     * 判断 JsonArray 是否为空
     *
     * @param jsonArray 数组
     * @return boolean
     */
    public static boolean isEmpty(JsonArray jsonArray) {
        return jsonArray == null || jsonArray.size() == 0;
    }

    /**
     * 获取 String 字段的值
     *
     * @param jsonObject Json对象
     * @param paths json对象属性名路径
     * @return 字段属性值
     */
    public static String getString(Object jsonObject, String paths) {
        Object att = getByPath(jsonObject, paths);
        if (att == null) {
            return null;
        }
        if (att instanceof String) {
            return (String) att;
        }
        // Gson primitives render as their text, so the number 3 becomes "3".
        if (att instanceof JsonPrimitive) {
            return ((JsonPrimitive) att).getAsString();
        }
        // org.json stores JSON null as the JSONObject.NULL sentinel and Gson as JsonNull; both map
        // to null instead of the text "null".
        if (att instanceof JsonNull || att == JSONObject.NULL) {
            return null;
        }
        // Objects and arrays come back as their JSON text.
        return String.valueOf(att);
    }

    /**
     * 由属性名路径获取对象属性值
     *
     * @param jsonObject Json对象
     * @param paths json对象属性名路径
     * @return 属性值
     */
    public static Object getByPath(Object jsonObject, String paths) {
        // Handles one segment per call and recurses on the rest: for "a/0/b" it takes key "a",
        // then index 0 of that array, then key "b". paths must be non-null whenever jsonObject is,
        // since indexOf runs outside the try.
        Object att = null;
        if (jsonObject != null) {
            String path;
            String nextPaths;
            int pos = paths.indexOf('/');
            if (pos < 0) {
                path = paths;
                nextPaths = null;
            } else {
                path = paths.substring(0, pos);
                nextPaths = paths.substring(pos + 1);
            }
            try {
                // Any other receiver, e.g. a primitive reached before the path ends, leaves att
                // null, and the call returns null.
                if (jsonObject instanceof JSONObject) {
                    if (((JSONObject) jsonObject).has(path)) {
                        att = ((JSONObject) jsonObject).get(path);
                    } else {
                        return null;
                    }
                } else if (jsonObject instanceof JsonObject) {
                    if (((JsonObject) jsonObject).has(path)) {
                        att = ((JsonObject) jsonObject).get(path);
                    } else {
                        return null;
                    }
                } else if (jsonObject instanceof JSONArray) {
                    // A non-numeric segment throws NumberFormatException, which is caught below
                    // and treated as a missing value.
                    int index = Integer.parseInt(path);
                    if (index < 0 || index >= ((JSONArray) jsonObject).length()) {
                        return null;
                    }
                    att = ((JSONArray) jsonObject).get(index);
                } else if (jsonObject instanceof JsonArray) {
                    int index = Integer.parseInt(path);
                    if (index < 0 || index >= ((JsonArray) jsonObject).size()) {
                        return null;
                    }
                    att = ((JsonArray) jsonObject).get(index);
                }
            } catch (Exception e) {
                return null;
            }
            // A value found for the last segment is returned as is, including JSONObject.NULL or
            // JsonNull.
            if (att == null || nextPaths == null) {
                return att;
            }
            return getByPath(att, nextPaths);
        }
        return null;
    }

    /**
     * 将一个JSON对象转成字符串
     *
     * @param obj json对象
     * @return String
     */
    public static String toJson(Object obj) {
        // Gson writes a null obj as the text "null".
        return gson.toJson(obj);
    }
}

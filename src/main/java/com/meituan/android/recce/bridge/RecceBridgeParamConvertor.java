/*
 * Maps Java parameter types to static converters that turn a Gson JsonElement into that type. The
 * single instance, built when the class loads, scans this class's declared methods for
 * RecceBridgeParamType. It registers each one under every class in the annotation's typeList, so a
 * primitive and its boxed type share one converter. Every converter returns zero, false, "" or a
 * new empty container for a null element. It wraps any conversion failure in a RuntimeException
 * that names the element and the target type.
 */
package com.meituan.android.recce.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final public class RecceBridgeParamConvertor {
    /**
     * Wrapped with Collections.synchronizedMap, so each single get or put locks the map. It is
     * filled in the constructor.
     */
    final private Map<Class<?>, Method> paramsConvertMethodMap;

    /**
     * Created eagerly at class load, so the reflection scan runs once.
     */
    private static volatile RecceBridgeParamConvertor instance = new RecceBridgeParamConvertor();

    private RecceBridgeParamConvertor() {
        paramsConvertMethodMap = Collections.synchronizedMap(new HashMap<>());

        Method[] methods = RecceBridgeParamConvertor.class.getDeclaredMethods();
        for (Method method : methods) {
            // Unannotated methods, such as getParamsConvertMethodMap, are skipped. If two methods
            // ever listed the same class, the one returned later by getDeclaredMethods would
            // replace the other, and that order is not specified.
            RecceBridgeParamType recceBridgeParamType = method.getAnnotation(RecceBridgeParamType.class);
            if (recceBridgeParamType == null) {
                continue;
            }
            Class<?>[] clazzList = recceBridgeParamType.typeList();
            for (Class<?> clazz : clazzList) {
                paramsConvertMethodMap.put(clazz, method);
            }
        }
    }

    static public Map<Class<?>, Method> getParamsConvertMethodMap() {
        return instance.paramsConvertMethodMap;
    }


    @RecceBridgeParamType(typeList = BigDecimal.class)
    public static BigDecimal getAsBigDecimal(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return new BigDecimal(0);
            } else {
                return jsonElement.getAsBigDecimal();
            }
        } catch (Exception e) {
            // The message embeds the element's JSON text, for example "can't convert param {} to
            // BigDecimal" for an empty object.
            throw new RuntimeException("can't convert param " + jsonElement + " to BigDecimal", e);
        }
    }

    @RecceBridgeParamType(typeList = BigInteger.class)
    public static BigInteger getAsBigInteger(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return new BigInteger("0");
            } else {
                return jsonElement.getAsBigInteger();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to BigInteger", e);
        }
    }

    @RecceBridgeParamType(typeList = {boolean.class, Boolean.class})
    public static boolean getAsBoolean(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return false;
            } else {
                // Gson reads a non-boolean primitive through Boolean.parseBoolean on its string,
                // so "true" gives true but the number 1 gives false.
                return jsonElement.getAsBoolean();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to boolean", e);
        }
    }

    @RecceBridgeParamType(typeList = {byte.class, Byte.class})
    public static byte getAsByte(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return 0;
            } else {
                // Gson narrows a number with byteValue, so 300 becomes 44. A string goes through
                // Byte.parseByte, so "300" throws and is wrapped.
                return jsonElement.getAsByte();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to byte", e);
        }
    }

    @RecceBridgeParamType(typeList = {char.class, Character.class})
    public static char getAsCharacter(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                // A null element gives the char with value 0.
                return 0;
            } else {
                return jsonElement.getAsCharacter();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to char", e);
        }
    }

    @RecceBridgeParamType(typeList = {double.class, Double.class})
    public static double getAsDouble(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return 0;
            } else {
                return jsonElement.getAsDouble();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to double", e);
        }
    }

    @RecceBridgeParamType(typeList = {float.class, Float.class})
    public static float getAsFloat(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return 0;
            } else {
                return jsonElement.getAsFloat();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to float", e);
        }
    }

    @RecceBridgeParamType(typeList = {int.class, Integer.class})
    public static int getAsInt(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return 0;
            } else {
                // A numeric element is narrowed, so 3.7 gives 3. A string such as "3.7" goes
                // through Integer.parseInt and throws.
                return jsonElement.getAsInt();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to int", e);
        }
    }

    @RecceBridgeParamType(typeList = {JsonArray.class})
    public static JsonArray getAsJsonArray(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return new JsonArray();
            } else if (jsonElement instanceof JsonPrimitive) {
                // A primitive is parsed as JSON text, so the string [1,2] yields a two-element
                // array. Text that is not an array makes getAsJsonArray throw, and the error is
                // wrapped below.
                return new JsonParser().parse(jsonElement.getAsString()).getAsJsonArray();
            } else {
                return jsonElement.getAsJsonArray();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to JsonArray", e);
        }
    }

    @RecceBridgeParamType(typeList = {JsonObject.class})
    public static JsonObject getAsJsonObject(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return new JsonObject();
            } else if (jsonElement instanceof JsonPrimitive) {
                // Same text parsing as for arrays: the string {"a":1} becomes an object with key
                // a.
                return new JsonParser().parse(jsonElement.getAsString()).getAsJsonObject();
            } else {
                return jsonElement.getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to JsonObject", e);
        }
    }

    @RecceBridgeParamType(typeList = {long.class, Long.class})
    public static long getAsLong(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return 0;
            } else {
                // Numbers narrow with longValue; strings go through Long.parseLong.
                return jsonElement.getAsLong();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to long", e);
        }
    }

    @RecceBridgeParamType(typeList = {short.class, Short.class})
    public static short getAsShort(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                return 0;
            } else {
                // Narrows like getAsByte, so 70000 becomes 4464.
                return jsonElement.getAsShort();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to short", e);
        }
    }

    @RecceBridgeParamType(typeList = {String.class})
    public static String getAsString(JsonElement jsonElement) {
        try {
            if (jsonElement == null) {
                // Only a missing element gives "". A JSON null is not a JsonPrimitive, so it
                // reaches toString and gives the text null.
                return "";
            } else if (jsonElement instanceof JsonPrimitive) {
                // A primitive gives its bare text, so the number 5 becomes "5" and a JSON string
                // loses its quotes.
                return jsonElement.getAsString();
            } else {
                // Arrays and objects give serialized JSON, for example [1,2].
                return jsonElement.toString();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + jsonElement + " to String", e);
        }
    }
}

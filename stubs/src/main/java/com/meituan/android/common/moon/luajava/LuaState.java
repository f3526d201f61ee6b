package com.meituan.android.common.moon.luajava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the Lua engine's state (a native Lua interpreter that can't be had). It keeps the
 * Lua stack as a Java list of values (null for nil, Boolean, Double, String, LuaTable,
 * JavaFunction, other Java objects as user data) and the globals as a map, so the Java side of
 * the bridge (LuaJavaAPI) can move values; no Lua code runs. Indexes count from 1 at the bottom,
 * or from -1 at the top.
 */
public class LuaState {
    public static final Integer TYPE_NIL = 0;
    public static final Integer TYPE_BOOLEAN = 1;
    public static final Integer TYPE_NUMBER = 3;
    public static final Integer TYPE_STRING = 4;
    public static final Integer TYPE_TABLE = 5;
    public static final Integer TYPE_FUNCTION = 6;
    public static final Integer TYPE_USERDATA = 7;

    private final List<Object> stack = new ArrayList<>();
    private final Map<String, Object> globals = new HashMap<>();

    /** A Lua number as the Java number type asked for, null for a type that is no number. */
    public static Number convertNumber(Double number, Class<?> type) {
        if (type == Integer.class || type == int.class) {
            return number.intValue();
        } else if (type == Long.class || type == long.class) {
            return number.longValue();
        } else if (type == Float.class || type == float.class) {
            return number.floatValue();
        } else if (type == Double.class || type == double.class) {
            return number;
        } else if (type == Short.class || type == short.class) {
            return number.shortValue();
        } else if (type == Byte.class || type == byte.class) {
            return number.byteValue();
        }
        return null;
    }

    private int position(int index) {
        return index > 0 ? index - 1 : stack.size() + index;
    }

    private Object at(int index) {
        int p = position(index);
        return p >= 0 && p < stack.size() ? stack.get(p) : null;
    }

    public int getTop() {
        return stack.size();
    }

    public void pop() {
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
    }

    public void pushValue(int index) {
        stack.add(at(index));
    }

    public void pushObject(Object value) {
        stack.add(value instanceof Number && !(value instanceof Double) ? ((Number) value).doubleValue() : value);
    }

    public void pushJavaObject(Object value) {
        stack.add(value);
    }

    public void pushJavaFunction(JavaFunction function) {
        stack.add(function);
    }

    /** Pops a value and makes it the named global. */
    public void setGlobal(String name) {
        Object value = at(-1);
        pop();
        globals.put(name, value);
    }

    /** Pops a key and pushes the value of that key in the table at the index. */
    public void getTable(int index) {
        Object table = at(index);
        Object key = at(-1);
        pop();
        if (key instanceof Double && ((Double) key) == Math.rint((Double) key)) {
            key = ((Double) key).intValue();
        }
        stack.add(table instanceof LuaTable ? ((LuaTable) table).entries.get(key) : null);
    }

    public int type(int index) {
        Object value = at(index);
        if (value == null) {
            return TYPE_NIL;
        } else if (value instanceof Boolean) {
            return TYPE_BOOLEAN;
        } else if (value instanceof Double) {
            return TYPE_NUMBER;
        } else if (value instanceof String) {
            return TYPE_STRING;
        } else if (value instanceof LuaTable) {
            return TYPE_TABLE;
        } else if (value instanceof JavaFunction) {
            return TYPE_FUNCTION;
        }
        return TYPE_USERDATA;
    }

    public String typeName(int type) {
        switch (type) {
            case 0:
                return "nil";
            case 1:
                return "boolean";
            case 3:
                return "number";
            case 4:
                return "string";
            case 5:
                return "table";
            case 6:
                return "function";
            default:
                return "userdata";
        }
    }

    public boolean isNil(int index) {
        return type(index) == TYPE_NIL;
    }

    public boolean isBoolean(int index) {
        return type(index) == TYPE_BOOLEAN;
    }

    public boolean isTable(int index) {
        return type(index) == TYPE_TABLE;
    }

    public boolean isFunction(int index) {
        return type(index) == TYPE_FUNCTION;
    }

    public boolean isUserdata(int index) {
        return type(index) == TYPE_USERDATA;
    }

    public boolean isJavaObject(int index) {
        return isUserdata(index);
    }

    public boolean toBoolean(int index) {
        Object value = at(index);
        return value != null && !Boolean.FALSE.equals(value);
    }

    public double toNumber(int index) {
        Object value = at(index);
        return value instanceof Double ? (Double) value : 0;
    }

    /** The value on the top as an integer. */
    public long toInteger() {
        return (long) toNumber(-1);
    }

    public String toString(int index) {
        Object value = at(index);
        return value instanceof String || value instanceof Double ? String.valueOf(value) : null;
    }

    public Object toJavaObject(int index) {
        return at(index);
    }

    public LuaTable toLuaTable(int index) {
        Object value = at(index);
        return value instanceof LuaTable ? (LuaTable) value : null;
    }

    public LuaTable getLuaTable(int index) {
        return toLuaTable(index);
    }
}

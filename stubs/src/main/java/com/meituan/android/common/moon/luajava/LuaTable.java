package com.meituan.android.common.moon.luajava;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** STAND-IN part of the Lua engine (see LuaState): a Lua table as a Java map. */
public class LuaTable {
    public final LuaState luaState;
    public final Map<Object, Object> entries = new HashMap<>();

    public LuaTable(LuaState luaState) {
        this.luaState = luaState;
    }

    /** Pushes the value of the named entry. */
    public void getField(String name) {
        luaState.pushObject(entries.get(name));
    }

    /** A Java proxy of the named interface whose calls go to this table's functions. */
    public Object createProxy(String interfaceName) throws LuaException {
        try {
            Class<?> type = Class.forName(interfaceName);
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new LuaInvocationHandler(this));
        } catch (ClassNotFoundException e) {
            throw new LuaException(e);
        }
    }
}

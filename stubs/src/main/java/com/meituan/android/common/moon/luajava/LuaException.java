package com.meituan.android.common.moon.luajava;

/** STAND-IN part of the Lua engine (see LuaState): an error of a Lua call. */
public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }

    public LuaException(Exception cause) {
        super(cause);
    }
}

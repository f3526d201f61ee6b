/*
 * Keeps Lua states in one shared list and hands one back by index under the class lock.
 */
package com.meituan.android.common.moon.luajava;

import java.util.ArrayList;

public final class LuaStateRegistry {
    public static final ArrayList<LuaState> states = new ArrayList<>();

    public static synchronized LuaState getLuaState(int i) {
        return states.get(i);
    }
}

/*
 * Base for Java code callable from Lua: register pushes this instance and binds it to a global
 * name while holding the LuaState's lock.
 */
package com.meituan.android.common.moon.luajava;

public abstract class JavaFunction {

    public LuaState L;

    public JavaFunction(LuaState luaState) {
        this.L = luaState;
    }

    public void register(String name) throws LuaException {
        synchronized (L) {
            L.pushJavaFunction(this);
            L.setGlobal(name);
        }
    }

    public abstract int execute() throws LuaException;

    public LuaTable getParam(int idx) {
        return L.getLuaTable(idx);
    }
}

package com.meituan.android.common.moon.luajava;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class LuaInvocationHandler implements InvocationHandler {

    public LuaTable state;

    //Simple Constructor
    public LuaInvocationHandler(LuaTable state) {
        this.state = state;
    }

    //Looks up the script field with the same name as the method
    @Override
    public final Object invoke(Object proxy, Method method, Object[] params)
            throws LuaException {
        // Locks on the table's luaState so this field lookup cannot interleave with other calls on
        // that same state.
        synchronized (state.luaState) {
            String fname = method.getName();
            state.getField(fname);
            throw null;
        }
    }

}

package com.meituan.android.paybase.helper;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meituan.android.paybase.login.LoginStateListener;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable;
import com.sankuai.ehcore.horn.EhHornManager;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * One class serves three roles. What the fields hold depends on the constructor used, and each
 * method casts them to match.
 */
public final class HornRegisterTask implements LoginStateListener, SafeRunnable.Task {
    public Object target;
    public Object argument;

    public HornRegisterTask(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    public HornRegisterTask() {
    }

    /**
     * Valid only when built through of with two strings; other field types throw
     * ClassCastException here.
     */
    @Override
    public void execute() {
        String target = ((String) this.target);
        String argument = ((String) this.argument);
        EhHornManager.register(target, argument);
    }

    /**
     * Requires target to be a ConfigCache and argument a Map or null. It re-registers with Horn on
     * every change, whatever loginSuccess is.
     */
    @Override
    public void onLoginStateChanged(boolean loginSuccess) {
        ConfigCache target = ((ConfigCache) this.target);
        Map<String, Object> argument = ((Map) this.argument);
        target.registerHorn(argument);
    }

    public HornRegisterTask(com.meizu.cloud.pushsdk.d.l.a_2 target) {
        this.target = target;
        argument = null;
    }

    public static SafeRunnable.Task of(String target, String argument) {
        HornRegisterTask task = new HornRegisterTask(target, argument);
        return task;
    }

    /**
     * Fields b and a are set only when the constructor lookup and the instantiation both succeed.
     * On any exception the holder is still returned without them. The single-argument constructor
     * leaves argument null, which getDeclaredConstructor treats as no parameters.
     */
    public com.meizu.cloud.pushsdk.d.l.c_2 reflectNewInstance() {
        com.meizu.cloud.pushsdk.d.l.c_2<Object> instance = new com.meizu.cloud.pushsdk.d.l.c_2<>();
        try {
            Constructor<?> elementType = ((com.meizu.cloud.pushsdk.d.l.a_2) target).e()
                    .getDeclaredConstructor(((Class[]) argument));
            elementType.setAccessible(true);
            instance.b = elementType.newInstance();
            instance.a = true;
        } catch (Exception exception) {
            DebugLogger.e(
                    "ReflectConstructor",
                    "newInstance",
                    exception);
        }

        return instance;
    }
}

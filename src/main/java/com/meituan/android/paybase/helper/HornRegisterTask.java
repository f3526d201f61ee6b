package com.meituan.android.paybase.helper;

import com.meituan.android.paybase.login.LoginStateListener;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable;
import com.sankuai.ehcore.horn.EhHornManager;
import com.meizu.cloud.pushsdk.util.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.util.reflect.ReflectResult;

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

    public HornRegisterTask(ReflectClass target) {
        this.target = target;
        argument = null;
    }

    public static SafeRunnable.Task of(String target, String argument) {
        HornRegisterTask task = new HornRegisterTask(target, argument);
        return task;
    }

    /**
     * A new instance of the target class through its constructor with the argument's parameter
     * types; ok stays false when the lookup or the instantiation fails. The single-argument
     * constructor leaves argument null, which selects the no-parameter constructor.
     */
    public ReflectResult<Object> reflectNewInstance() {
        return ((ReflectClass) target).newInstance((Class[]) argument);
    }
}

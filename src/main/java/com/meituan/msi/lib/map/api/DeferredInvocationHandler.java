/*
 * Proxy handler that forwards calls to a MapApiImpl. While state is 1, calls to methods marked
 * with CheckEmbed are queued instead of run. Queued calls are kept as Runnables in pendingTasks,
 * and runPendingTasks runs them in the order they were added. setState switches between deferring
 * and immediate calling.
 */
package com.meituan.msi.lib.map.api;

import android.util.ArrayMap;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 延迟生效的InvocationHandler
 */
public final class DeferredInvocationHandler implements InvocationHandler {
    /**
     * Keyed by method name only, so if any public MapApiImpl method of a name carries CheckEmbed,
     * every overload of that name is deferred.
     */
    public final ArrayMap<String, Method> annotatedMethods = new ArrayMap<>();
    public final ArrayList<Runnable> pendingTasks;
    public final MapApiImpl target;
    /**
     * Volatile so that a state change made on one thread is seen by invoke on another.
     */
    public volatile int state = 0; // 1：延迟调用状态；其他：即时调用状态

    public DeferredInvocationHandler(MapApiImpl target) {
        this.target = target;
        Method[] methods = MapApiImpl.class.getMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof CheckEmbed) {
                    annotatedMethods.put(method.getName(), method);
                }
            }
        }
        pendingTasks = new ArrayList<>();
    }

    @Override
    public final Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        if (target == null || method == null) {
            return null;
        }

        if (!annotatedMethods.containsKey(method.getName())) {
            // 非标注方法立即执行
            return invokeTarget(method, args);
        }

        // 根据状态决策是否延时调用
        if (state != 1) {
            // 立即调用
            return invokeTarget(method, args);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                invokeTarget(method, args);
            }
        };
        // A deferred call returns null to the proxy caller at once, and its real result is dropped
        // when the task later runs.
        pendingTasks.add(r);
        return null;
    }

    public final void addPendingTask(Runnable r) {
        pendingTasks.add(r);
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    /**
     * Any exception, including one thrown by the target, is logged and gives null.
     */
    public final Object invokeTarget(Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            // 调用失败时返回null
            Log.e("DeferredInvocationHandler", "invoke " + method.getName() + " failed", e);
        }
        return  null;
    }

    public final void runPendingTasks() {
        // The size is read again on each pass, so tasks added while the list is running are also
        // run in this loop.
        for (int i = 0; i < pendingTasks.size(); i++) {
            pendingTasks.get(i).run();
        }
    }
}

/*
 * Wraps an object in a dynamic proxy for one interface so that interface methods marked with
 * RunInUIThread run on the main thread. createProxy scans the interface, caches the marked method
 * names in interfaceCache, and returns the target itself when there are none. Each proxied call
 * then goes through invoke. Calls made on the main thread, or to unmarked names, run directly.
 * Other calls are posted with CommonUtils.postOnMainThread: for a non-void result the caller
 * blocks until the target returns, and for a void one the caller gets null at once.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.util.Log;

import androidx.core.math.CommonUtils;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.annotation.RunInUIThread;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * InvocationHandler that forwards calls to target. Methods whose names are in specialMethods go
 * through CommonUtils.postOnMainThread unless CommonUtils.isOnMainThread() returns true.
 */
public final class UIThreadInsurer implements InvocationHandler {

    public final Object target;
    public final boolean debug;
    public Set<String> specialMethods;

    /**
     * Shared by all proxies and keyed by interface. Only interfaces with at least one marked name
     * are stored, so an interface with none is rescanned on every createProxy call.
     */
    public static final ConcurrentHashMap<Class<?>, Set<String>> interfaceCache = new ConcurrentHashMap<>();

    /**
     * Runs the reflective call inside a FutureTask. Exceptions thrown by the target arrive wrapped
     * in InvocationTargetException, which invoke unwraps.
     */
    public static final class MethodCallTask implements Callable<Object> {

        public final Object target;
        public final Method method;
        public final Object[] args;

        public MethodCallTask(Object target, Method method, Object[] args) {
            this.target = target;
            this.method = method;
            this.args = args;
        }

        @Override
        public final Object call() throws Exception {
            return this.method.invoke(this.target, this.args);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(Object target, Class<T> interfaceClazz) {
        if (target == null) {
            return null;
        }
        if (!interfaceCache.containsKey(interfaceClazz)) {
            Set<String> specialMethods = collectSpecialMethods(interfaceClazz);
            if (specialMethods.isEmpty()) {
                // No method needs the UI thread, so the target is used as is
                return (T) target;
            }
            interfaceCache.put(interfaceClazz, specialMethods);
        }
        // The proxy uses the target's class loader and implements only interfaceClazz, so it can
        // be cast to that interface but not to the target's class.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{interfaceClazz}, new UIThreadInsurer(target, interfaceClazz));
    }

    public UIThreadInsurer(Object target, Class<?> interfaceClazz) {
        this.target = target;
        this.debug = false;
        // After createProxy this lookup is a cache hit. When the constructor is called directly
        // with an uncached interface, it scans the interface here without storing the result.
        Set<String> x = interfaceCache.get(interfaceClazz);
        if (x == null) {
            x = collectSpecialMethods(interfaceClazz);
        }
        this.specialMethods = x;
    }

    @Override
    public final Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        // createProxy never builds a proxy with a null target. This check covers direct
        // construction, where every call then returns null.
        if (this.target == null) {
            return null;
        }
        if (this.debug) {
            LogUtil.debug("[UIThreadInsurer] objectHashCode=" + this.target.hashCode() + ", class=" + this.target.getClass().getName() + ", method=" + method.getName() + ", arguments=" + Arrays.toString(args));
        }
        // Matching is by name only, so every overload of an annotated name takes the CommonUtils.postOnMainThread path.
        if (CommonUtils.isOnMainThread() || !this.specialMethods.contains(method.getName())) {
            try {
                return method.invoke(this.target, args);
            } catch (InvocationTargetException e) {
                // Unwrapping the exception lets the caller see the target's own exception, as if
                // it had called the target without a proxy.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
        LogUtil.logWarn("[UIThreadInsurer] Current method(" + method.getName() + ") was called from sub thread! Should call from UIThread!");
        // Non-void calls wait on the FutureTask and return its result. If the call fails, the
        // error is logged and rethrown; if the wait is interrupted, the interrupt flag is restored
        // and the exception is rethrown.
        if (!method.getReturnType().equals(Void.TYPE)) {
            FutureTask<Object> future = new FutureTask<>(new MethodCallTask(this.target, method, args));
            CommonUtils.postOnMainThread(future);
            try {
                return future.get();
            } catch (ExecutionException e) {
                logInvocationFailure(method, e);
                Throwable cause = e.getCause();
                // method.invoke inside MethodCallTask wraps target exceptions, so the cause is
                // unwrapped twice: first from ExecutionException, then from
                // InvocationTargetException.
                if (cause instanceof InvocationTargetException && cause.getCause() != null) {
                    cause = cause.getCause();
                }
                throw cause != null ? cause : e;
            } catch (InterruptedException e) {
                logInvocationFailure(method, e);
                Thread.currentThread().interrupt();
                throw e;
            }
        } else {
            // The caller returns null before the target runs. IllegalAccessException and
            // InvocationTargetException are only logged and never reach the caller.
            CommonUtils.postOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        method.invoke(UIThreadInsurer.this.target, args);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        logInvocationFailure(method, e);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Matches by name, so each marked name is stored once however many overloads carry the
     * annotation. getMethods covers public methods, including those of superinterfaces.
     */
    public static Set<String> collectSpecialMethods(Class<?> interfaceClazz) {
        Set<String> specialMethods = new HashSet<>();
        Method[] methods = interfaceClazz.getMethods();
        if (methods.length == 0) {
            return specialMethods;
        }
        for (Method method : methods) {
            for (Annotation item : method.getAnnotations()) {
                if (item instanceof RunInUIThread) {
                    specialMethods.add(method.getName());
                    break;
                }
            }
        }
        LogUtil.logInfo("[UIThreadInsurer] Interface: " + interfaceClazz.getName() + ", specialMethods: " + specialMethods);
        return specialMethods;
    }

    public final void logInvocationFailure(Method method, Exception e) {
        LogUtil.logError("[UIThreadInsurer] " + "failed to call method `" + method.getName() + "`, " + "exceptionMessage: " + Log.getStackTraceString(e));
    }

}

/*
 * Base class for bridge APIs that are dispatched by reflection. A subclass declares a method
 * annotated with RecceInterface, and the sync and async entry points find that method, convert the
 * JSON argument array to its declared parameter types through the RecceBridgeParamConvertor map,
 * place any callback, and invoke the method on this instance. The activity, bridge manager and
 * context are set from outside and held through weak references, so code reading them must handle
 * null. getParamsList and getResultList read the same annotation so callers can see which argument
 * and result names an API declares.
 */
package com.meituan.android.recce.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

import com.google.gson.JsonArray;
import com.meituan.android.recce.context.RecceContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class RecceCustomApi {

    /**
     * Weak references keep the activity, manager and context from being held alive by this API;
     * each getter returns null when unset or already collected.
     */
    protected WeakReference<Activity> activityWeakReference;
    protected WeakReference<RecceBridgeManager> bridgeManagerWeakReference;
    protected WeakReference<RecceContext> recceContextWeakReference;

    private static final String TAG = "RecceCustomApi";

    /**
     * A null argument is ignored rather than clearing the reference, so a stored value can only be
     * replaced by another non-null one; the other setters behave the same way.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            activityWeakReference = new WeakReference<>(activity);
        }
    }

    public Activity getActivity() {
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            return activityWeakReference.get();
        }

        return null;
    }

    public void setBridgeManager(RecceBridgeManager bridgeManager) {
        if (bridgeManager != null) {
            bridgeManagerWeakReference = new WeakReference<>(bridgeManager);
        }
    }

    public RecceBridgeManager getBridgeManager() {
        if (bridgeManagerWeakReference != null && bridgeManagerWeakReference.get() != null) {
            return bridgeManagerWeakReference.get();
        }

        return null;
    }

    public void setRecceContext(RecceContext recceContext) {
        if (recceContext != null) {
            recceContextWeakReference = new WeakReference<>(recceContext);
        }
    }

    public RecceContext getRecceContext() {
        if (recceContextWeakReference != null && recceContextWeakReference.get() != null) {
            return recceContextWeakReference.get();
        }

        return null;
    }

    /**
     * 外部调用方法，走同步方法
     */
    public byte[] onSyncBridgeInvoke(JsonArray args) throws Exception{
        // The annotated method must return a byte array; a null return or any other type ends in
        // the exception below. No callback is supplied, so a RecceInterfaceCallback parameter
        // receives null, and exceptions thrown inside the method arrive wrapped in
        // InvocationTargetException.
        Method bridgeMethod = getBridgeMethod();
        Object data = bridgeMethod.invoke(this, generateParams(bridgeMethod.getParameterTypes(), args, null));
        if (data instanceof byte[]) {
            return (byte[]) data;
        } else {
            throw new Exception(this.toString() + " return type is not byte[]");
        }
    }

    /**
     * 外部调用方法，走异步方法
     */
    public void onAsyncBridgeInvoke(JsonArray args, RecceInterfaceCallback recceInterfaceCallback) throws Exception{

        // The return value is discarded; results go back through the callback, which
        // generateParams places in every parameter slot of type RecceInterfaceCallback.
        Method bridgeMethod = getBridgeMethod();
        bridgeMethod.invoke(this, generateParams(bridgeMethod.getParameterTypes(), args, recceInterfaceCallback));
    }

    /**
     *  获取调用方法
     */
    @SuppressLint("NewApi")
    private Method getBridgeMethod() throws Exception {
        // getDeclaredMethods sees only methods declared by the concrete subclass, not inherited
        // ones, and the first annotated method in its returned order is used, so only one
        // annotated method per subclass is reachable.
        Method[] methods = this.getClass().getDeclaredMethods();
        if (methods.length <= 0) {
            throw new Exception("interface instance\"" + this.toString() + "\" has no implementation");
        }

        for (Method method: methods) {
            RecceInterface bridgeInterface = method.getAnnotation(RecceInterface.class);
            // getDeclaredAnnotation exists only from API level N, hence the SuppressLint and the
            // version check; older devices keep the getAnnotation result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bridgeInterface = method.getDeclaredAnnotation(RecceInterface.class);
            }
            if (bridgeInterface != null) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            }
        }
        throw new Exception("interface instance\"" + this.toString() + "\" method not found");
    }

    /**
     * 根据参数类型反射传入的参数 进行转化
     */
    private Object[] generateParams(Class<?>[] parameterTypes, JsonArray args, RecceInterfaceCallback recceInterfaceCallback) {
        // There is one slot per declared parameter. When args is null every slot stays null except
        // the callback slot.
        Object[] params = new Object[parameterTypes.length];
        if (args == null) {
            for (int i = 0; i < parameterTypes.length; i++) {
                if (parameterTypes[i].equals(RecceInterfaceCallback.class)) {
                    params[i] = recceInterfaceCallback;
                }
            }
            return params;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            if (parameterTypes[i].equals(RecceInterfaceCallback.class)) {
                params[i] = recceInterfaceCallback;
                continue;
            }
            // Each non-callback parameter type needs an entry in the convertor map keyed by its
            // exact Class, so a primitive int and a boxed Integer are distinct keys; an
            // unsupported type fails the whole call.
            if (!RecceBridgeParamConvertor.getParamsConvertMethodMap().containsKey(parameterTypes[i])) {
                throw new RuntimeException("recce bridge do not support args of type " + parameterTypes[i]);
            }
            Method convertMethod = RecceBridgeParamConvertor.getParamsConvertMethodMap().get(parameterTypes[i]);
            if (convertMethod == null) {
                throw new RuntimeException("fail convert param " + i + " to type" + parameterTypes[i]);
            }
            try {
                // Declared parameters past the end of args are still converted, from null: a
                // method taking (int, String, String) called with two elements converts the third
                // from null. The one-element array is needed because a bare null passed to the
                // varargs invoke would mean no arguments at all.
                if (i >= args.size()) {
                    params[i] = convertMethod.invoke(null, new Object[] { null });
                } else {
                    params[i] = convertMethod.invoke(null, args.get(i));
                }
            } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
                throw new RuntimeException("can't convert param " + i + " to type" + parameterTypes[i], e);
            }

        }
        return params;
    }

    /**
     *  返回带 @RecceInterface 注解方法声明的 paramsList
     */
    @SuppressLint("NewApi")
    public String[] getParamsList() throws Exception {
        Method[] methods = this.getClass().getDeclaredMethods();
        if (methods.length <= 0) {
            throw new Exception("interface instance\"" + this.toString() + "\" has no implementation");
        }

        for (Method method: methods) {
            RecceInterface bridgeInterface = method.getAnnotation(RecceInterface.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bridgeInterface = method.getDeclaredAnnotation(RecceInterface.class);
            }
            if (bridgeInterface != null) {
                return bridgeInterface.paramsList();
            }
        }
        throw new Exception("paramsList is null " + this.toString());
    }

    /**
     *  返回带 @RecceInterface 注解方法声明的 resultList
     */
    @SuppressLint("NewApi")
    public String[] getResultList() throws Exception {
        // A subclass with no annotated method throws here rather than returning an empty list.
        Method[] methods = this.getClass().getDeclaredMethods();
        if (methods.length <= 0) {
            throw new Exception("interface instance\"" + this.toString() + "\" has no implementation");
        }

        for (Method method: methods) {
            RecceInterface bridgeInterface = method.getAnnotation(RecceInterface.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bridgeInterface = method.getDeclaredAnnotation(RecceInterface.class);
            }
            if (bridgeInterface != null) {
                return bridgeInterface.resultList();
            }
        }
        throw new Exception("resultList is null " + this.toString());
    }

}

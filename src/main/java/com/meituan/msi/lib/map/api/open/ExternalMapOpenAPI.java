/*
 * Lets outside callers reach map operations by a public name. A static block maps each MapOpen
 * annotation value to its method declared on MapOpenApi. call dispatches to that method once a
 * live MsiMapView is registered for the key.
 */
package com.meituan.msi.lib.map.api.open;

import android.util.ArrayMap;

import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  外部调地图文件
 */
public class ExternalMapOpenAPI {

    public static final int MSI_MAP_VIEW_IS_NULL = 1001;
    public static final int METHOD_INVOKE_FAILED = 1002;
    public static final int METHOD_NOT_EXIST = 1003;
    private static ArrayMap<String, Method> methods = new ArrayMap<>();

    static {
        // getDeclaredMethods also returns non-public methods. If two methods share a MapOpen
        // value, the one put later wins.
        Method[] annotatedMethods = MapOpenApi.class.getDeclaredMethods();
        for (Method method : annotatedMethods) {
            MapOpen flag = method.getAnnotation(MapOpen.class);
            if (flag == null) {
                continue;
            }
            methods.put(flag.value(), method);
        }
    }

    public static void call(String methodName, String key, JsonObject parameter, MapOpenApi.IMapResult callback) {
        if (MsiMapViewManager.getCurrentMsiMapView(key) == null ||
                MsiMapViewManager.getCurrentMsiMapView(key).get() == null) {
            if (callback != null) {
                callback.onError(MSI_MAP_VIEW_IS_NULL, "msiMapView is null");
            }
            return;
        }

        if (methods.containsKey(methodName)) {
            try {
                // The receiver is null, so the target must be static and take the key, the
                // parameters and the callback. An exception thrown inside it arrives as
                // InvocationTargetException and is reported as code 1002.
                methods.get(methodName).invoke(null, key, parameter, callback);
            } catch (IllegalAccessException | InvocationTargetException e) {
                if (callback != null) {
                    callback.onError(METHOD_INVOKE_FAILED, "method fail");
                }
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onError(METHOD_NOT_EXIST, "method fail");
            }
        }
    }
}

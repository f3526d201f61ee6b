package com.sankuai.waimai.router.service;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RouterDebug;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The router's service registry: interface name -> (key -> implementation class name). The
 * generated registration (DeskDataUtils.registerRouters) fills it the first time it is read.
 */
public final class RouterServiceRegistry {
    /** Class whose static registerRouters() holds the generated registrations. */
    static final String INIT_CLASS = "com.meituan.android.common.horn2.storage.DeskDataUtils";
    static final String INIT_METHOD = "registerRouters";

    private static final Map<String, Map<String, String>> services = new LinkedHashMap<>();
    private static boolean initDone;

    private RouterServiceRegistry() {
    }

    /** Registers implementation implName of interfaceName under key. */
    public static synchronized void register(String interfaceName, String key, String implName) {
        Map<String, String> impls = services.get(interfaceName);
        if (impls == null) {
            impls = new LinkedHashMap<>();
            services.put(interfaceName, impls);
        }
        impls.put(key, implName);
    }

    private static synchronized void lazyInit() {
        synchronized (RouterServiceRegistry.class) {
            if (initDone) {
                return;
            }
            initDone = true;
        }
        try {
            Method method = Class.forName(INIT_CLASS).getMethod(INIT_METHOD);
            method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            RouterDebug.classNotFound(INIT_CLASS, e);
        } catch (Throwable e) {
            RouterDebug.error(e);
        }
    }

    /** Implementation class names of the interface, in registration order. */
    public static List<String> getImplNames(@NonNull Class<?> cls) {
        lazyInit();
        synchronized (RouterServiceRegistry.class) {
            Map<String, String> impls = services.get(cls.getName());
            return impls == null ? Collections.<String>emptyList() : new ArrayList<>(impls.values());
        }
    }

    /** A new instance of each implementation of the interface; ones that fail to load are logged and left out. */
    public static <T> List<T> getAll(@NonNull Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (String name : getImplNames(cls)) {
            try {
                Class<?> impl = Class.forName(name);
                result.add(cls.cast(impl.getDeclaredConstructor().newInstance()));
            } catch (ClassNotFoundException e) {
                RouterDebug.classNotFound(name, e);
            } catch (Throwable e) {
                RouterDebug.error(e);
            }
        }
        return result;
    }
}

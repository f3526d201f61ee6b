/*
 * Builds one proxy per JS module interface and caches it, turning each call on the interface into
 * a JSFunctionCaller call. getJavaScriptModule creates the proxy on the first request for an
 * interface and returns that same proxy after. Its Invocation handler packs the call's arguments
 * into a JSONArray and names the module by the interface's simple name.
 */
package com.meituan.msc.jse.bridge;

import org.json.JSONArray;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the Java face of JS modules: a call on the interface becomes a call of the JS module of
 * the interface's simple name, with the method's name and its arguments as a JSON array.
 */
public final class JavaScriptModuleRegistry {
    private final Map<Class<? extends JavaScriptModule>, JavaScriptModule> modules = new HashMap<>();

    /**
     * Synchronized so that concurrent first requests make a single proxy. The caller passed with a
     * later request for an already cached interface is not used.
     */
    public synchronized <T extends JavaScriptModule> T getJavaScriptModule(JSFunctionCaller caller, Class<T> moduleInterface) {
        JavaScriptModule module = modules.get(moduleInterface);
        if (module == null) {
            module = (JavaScriptModule) Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                    new Class[]{moduleInterface}, new Invocation(caller, moduleInterface.getSimpleName()));
            modules.put(moduleInterface, module);
        }
        return moduleInterface.cast(module);
    }

    private static final class Invocation implements InvocationHandler {
        private final JSFunctionCaller caller;
        private final String moduleName;

        Invocation(JSFunctionCaller caller, String moduleName) {
            this.caller = caller;
            this.moduleName = moduleName;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Methods declared by Object, such as equals, hashCode and toString, run on the
            // handler itself and never reach JS.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            JSONArray arguments = new JSONArray();
            // A method without parameters gets null here, which sends an empty array.
            if (args != null) {
                for (Object arg : args) {
                    arguments.put(arg);
                }
            }
            caller.callFunction(moduleName, method.getName(), arguments);
            // The result is always null, so module methods are void. A primitive return type would
            // make the proxy throw NullPointerException.
            return null;
        }
    }
}

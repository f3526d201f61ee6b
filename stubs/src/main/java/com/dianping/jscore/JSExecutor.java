// Stand-in for the JS core runtime (a native JavaScript engine, not rebuilt): it keeps the
// interfaces and scripts it is given, but runs no JavaScript, so every evaluation and method call
// answers null.
package com.dianping.jscore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JSExecutor {
    public final Map<String, JavaScriptInterface> interfaces = new ConcurrentHashMap<>();
    public final List<String> scripts = new CopyOnWriteArrayList<>();
    public volatile boolean destroyed;

    private JSExecutor() {
    }

    public static JSExecutor create() {
        return new JSExecutor();
    }

    public void addJavaScriptInterface(String name, JavaScriptInterface jsInterface) {
        if (name != null && jsInterface != null) {
            interfaces.put(name, jsInterface);
        }
    }

    /** Keeps the script; there is no runtime to evaluate it, so the result is null. */
    public String execJS(String js, String fileName) {
        if (js != null) {
            scripts.add(js);
        }
        return null;
    }

    /** No runtime holds the method, so there is no result. */
    public byte[] invokeMethod(String instanceId, String methodName, Value[] params) {
        return null;
    }

    public void destroy() {
        destroyed = true;
        interfaces.clear();
    }
}

package com.meituan.msi.api;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.metadata.IMsiApiMetadata;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows every API of the generated metadata tables (IMsiApiMetadata, registered with the service
 * loader) and of the IMsiApi classes registered with the service loader (their methods annotated
 * MsiApiMethod), keyed by scope followed by name, and resolves an entry to its class and method on
 * first use.
 */
public final class ApiCapabilityChecker {
    private static final Map<String, Entry> entries = new ConcurrentHashMap<>();
    /** APIs that a table lists without an implementing class on this host. */
    private static final Set<String> unsupported = ConcurrentHashMap.newKeySet();
    private static volatile boolean loaded;

    private ApiCapabilityChecker() {
    }

    private static final class Entry {
        final String className;
        final String methodName;
        final String[] parameterClassNames;
        final ApiMethodInfo info;
        boolean isDefault;
        volatile boolean resolved;
        volatile boolean failed;

        Entry(String className, String methodName, String[] parameterClassNames, ApiMethodInfo info) {
            this.className = className;
            this.methodName = methodName;
            this.parameterClassNames = parameterClassNames;
            this.info = info;
        }
    }

    public static void ensureLoaded() {
        if (loaded) {
            return;
        }
        synchronized (ApiCapabilityChecker.class) {
            if (loaded) {
                return;
            }
            List<IMsiApiMetadata> tables = ServiceLoaderHelper.getServices(IMsiApiMetadata.class, null);
            for (IMsiApiMetadata table : tables) {
                register(table);
            }
            for (String className : ServiceLoaderHelper.getImpls(IMsiApi.class.getName(), null).values()) {
                registerApiClass(className);
            }
            loaded = true;
        }
    }

    private static void register(IMsiApiMetadata table) {
        Object[][] groups = table.getModuleGroups() != null ? table.getModuleGroups() : table.getApiGroups();
        String[] classNames = table.getClassNames() != null ? table.getClassNames() : table.getApiClassNames();
        short[][] pairs = table.getShortTable() != null ? table.getShortTable() : table.getApiIndexPairs();
        if (groups == null || classNames == null) {
            return;
        }
        // A group is {scope, rows, more rows...}; either list of rows may be null.
        for (Object[] group : groups) {
            String scope = (String) group[0];
            for (int g = 1; g < group.length; g++) {
                Object[][] rows = (Object[][]) group[g];
                if (rows != null) {
                    registerRows(scope, rows, classNames, pairs);
                }
            }
        }
    }

    private static void registerRows(String scope, Object[][] rows, String[] classNames, short[][] pairs) {
        for (Object[] row : rows) {
            String name = (String) row[0];
            String className = classNames[((Number) row[1]).intValue()];
            String key = scope + name;
            if (TextUtils.isEmpty(className)) {
                unsupported.add(key);
                continue;
            }
            String[] parameterClassNames = null;
            int pairIndex = row.length > 3 ? ((Number) row[3]).intValue() : -1;
            if (pairs != null && pairIndex >= 0 && pairIndex < pairs.length) {
                short[] pair = pairs[pairIndex];
                parameterClassNames = new String[pair.length];
                for (int i = 0; i < pair.length; i++) {
                    parameterClassNames[i] = classNames[pair[i]];
                }
            }
            // The first table that names an API keeps it.
            if (!entries.containsKey(key)) {
                entries.put(key, new Entry(className, (String) row[2], parameterClassNames,
                        new ApiMethodInfo(key, null, scope, name, null, 0)));
            }
        }
    }

    /**
     * Each public method of the class annotated MsiApiMethod serves its scope+name, unless a table or
     * another class serves it already; a default implementation (MsiApiDefaultImpl) yields to any
     * other, and a class to its subclass. Abstract classes are served through their registered subclasses.
     */
    private static void registerApiClass(String className) {
        try {
            Class<?> type = Class.forName(className, false, ApiCapabilityChecker.class.getClassLoader());
            if (Modifier.isAbstract(type.getModifiers())) {
                return;
            }
            // Declared methods up the class chain: an abstract base declares the annotated methods
            // that the registered subclass overrides.
            for (Class<?> declaring = type; declaring != null; declaring = declaring.getSuperclass()) {
                for (Method method : declaring.getDeclaredMethods()) {
                    MsiApiMethod annotation = apiAnnotation(method);
                    if (annotation == null || method.isBridge() || !Modifier.isPublic(method.getModifiers())) {
                        continue;
                    }
                    String key = annotation.scope() + annotation.name();
                    Entry existing = entries.get(key);
                    boolean isDefault = method.isAnnotationPresent(MsiApiDefaultImpl.class)
                            || type.isAnnotationPresent(MsiApiDefaultImpl.class);
                    if (existing == null || (existing.isDefault && !isDefault) || extendsEntryClass(type, existing)) {
                        Class<?>[] types = method.getParameterTypes();
                        String[] parameterClassNames = new String[types.length];
                        for (int i = 0; i < types.length; i++) {
                            parameterClassNames[i] = types[i].getName();
                        }
                        Entry entry = new Entry(className, method.getName(), parameterClassNames,
                                new ApiMethodInfo(key, null, annotation.scope(), annotation.name(), null, 0));
                        entry.isDefault = isDefault;
                        entries.put(key, entry);
                    }
                }
            }
        } catch (Throwable e) {
            // The class, or a type its methods name, is absent from this build.
            MsiLogger.d("msi api class " + className + " not available: " + e);
        }
    }

    /**
     * A host's subclass of the class that serves an API (the host's share over IMTShare) serves it
     * in its place.
     */
    private static boolean extendsEntryClass(Class<?> type, Entry existing) {
        try {
            Class<?> served = Class.forName(existing.className, false, ApiCapabilityChecker.class.getClassLoader());
            return served != type && served.isAssignableFrom(type);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The method serving scope+name, or null when no table names it or its class is absent.
     */
    public static ApiMethodInfo findMethod(String key, String source) {
        ensureLoaded();
        Entry entry = key == null ? null : entries.get(key);
        if (entry == null || entry.failed) {
            return null;
        }
        if (!entry.resolved) {
            synchronized (entry) {
                if (!entry.resolved && !entry.failed) {
                    try {
                        resolve(entry);
                        entry.resolved = true;
                    } catch (Throwable e) {
                        entry.failed = true;
                        MsiLogger.d("api " + key + " not available: " + e);
                        return null;
                    }
                }
            }
        }
        return entry.resolved ? entry.info : null;
    }

    private static void resolve(Entry entry) throws Exception {
        Class<?> implClass = Class.forName(entry.className);
        Method method = null;
        if (entry.parameterClassNames != null) {
            Class<?>[] types = new Class<?>[entry.parameterClassNames.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = Class.forName(entry.parameterClassNames[i]);
            }
            try {
                method = implClass.getMethod(entry.methodName, types);
            } catch (NoSuchMethodException e) {
                // The table names the context type; the method may take another side of the
                // request's context (its callback): it is then found by its name.
                method = null;
            }
        }
        if (method == null) {
            for (Method m : implClass.getMethods()) {
                // A table that gives no method name leaves it to the annotation's API name.
                boolean named = TextUtils.isEmpty(entry.methodName) || m.getName().equals(entry.methodName);
                MsiApiMethod annotation = apiAnnotation(m);
                if (!named || (TextUtils.isEmpty(entry.methodName) && annotation == null)) {
                    continue;
                }
                if (method == null || (annotation != null && entry.info.getName().equals(annotation.name()))) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(entry.className + "." + entry.methodName);
            }
        }
        ApiMethodInfo info = entry.info;
        info.method = method;
        info.paramClass = Void.class;
        for (Class<?> type : method.getParameterTypes()) {
            if (!isContextType(type)) {
                info.paramClass = type;
                break;
            }
        }
        MsiApiMethod annotation = apiAnnotation(method);
        if (annotation != null) {
            info.isCallback = annotation.isCallback();
            info.resultClass = annotation.response();
        }
        info.implClass = implClass;
    }

    /**
     * The MsiApiMethod of a method, or of the method it implements: an API interface (IMsiABTest)
     * declares the annotation that the implementing class's method leaves out.
     */
    static MsiApiMethod apiAnnotation(Method method) {
        MsiApiMethod annotation = method.getAnnotation(MsiApiMethod.class);
        for (Class<?> type = method.getDeclaringClass(); annotation == null && type != null; type = type.getSuperclass()) {
            for (Class<?> api : type.getInterfaces()) {
                try {
                    annotation = api.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(MsiApiMethod.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                if (annotation != null) {
                    break;
                }
            }
        }
        return annotation;
    }

    /** Parameter types that the dispatcher fills from the request's context rather than its args. */
    public static boolean isContextType(Class<?> type) {
        return type == MsiContext.class || type == ApiResultCallback.class || type == ApiCallback.class || type == com.meituan.msi.bean.ApiCallback.class
                || type.getName().equals("com.meituan.msi.context.IMsiContext")
                || type.getName().equals("com.meituan.msi.bean.ApiContext");
    }

    public static boolean isUnsupportedOnHost(String key) {
        ensureLoaded();
        return unsupported.contains(key);
    }

    public static boolean runsOnMainThread(String key, String pageToken, String token) {
        MsiApiMethod annotation = annotationOf(key, pageToken);
        return annotation != null && annotation.onUiThread();
    }

    public static boolean runsSerially(String key, String pageToken, String token) {
        MsiApiMethod annotation = annotationOf(key, pageToken);
        return annotation != null && annotation.onSerializedThread();
    }

    private static MsiApiMethod annotationOf(String key, String source) {
        ApiMethodInfo info = findMethod(key, source);
        return info == null ? null : apiAnnotation(info.method);
    }

    /**
     * Whether the host serves the API that a schema names ("name" or "name.member"), in the given
     * scope ("default" when empty).
     */
    public static boolean isSupported(ApiRequest<?> request, String scope, String schema) {
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        int dot = schema.indexOf('.');
        String name = dot < 0 ? schema : schema.substring(0, dot);
        String apiScope = TextUtils.isEmpty(scope) ? "default" : scope;
        return findMethod(apiScope + name, request == null ? null : request.getSource()) != null;
    }
}

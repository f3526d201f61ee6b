/*
 * Holds the reflective description of one API method as a node in the API tree. It records the
 * implementing method and class, the parameter and result classes, the calling mode, the source
 * whitelist and blacklist, the activity and permission needs, and an optional fallback
 * implementation. Derived reflective data (parameter checks, parameter and return types) is
 * computed lazily on first access and cached in volatile fields.
 */
package com.meituan.msi.api;

import android.util.Pair;

import androidx.annotation.RestrictTo;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.LoganRule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 一个一个的 Api 方法实现信息
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ApiMethodInfo extends ApiTreeNode {

    public Method method;/* 实现方法 */
    /**
     * ApiDispatcher instantiates this class through its no-argument constructor and uses its class
     * name as the cache key.
     */
    public volatile Class<?> implClass;/* 实现该方法的类 */

    public Class<?> paramClass;/* 参数对应的类 */
    public Class<?> resultClass;
    public EventType eventType;/* 事件类型 */
    public LoganRule loganRule;/* 是否记录log */
    public boolean isLoggable;

    public boolean isCallback;/* 是否是 Callback 类型 */
    public boolean isAsync;/*是否异步执行*/
    public boolean isCallbackRequired;

    public float weight;/*API执行的权重*/
    public boolean cacheable;/*api结果是否可缓存*/

    public HashSet excludedSources;//api黑名单
    /**
     * When not null, only requests whose raw source it contains can resolve to this method; null
     * means no restriction.
     */
    public HashSet allowedSources;// api白名单

    public volatile List<Pair<Field, MsiParamChecker>> paramChecks;
    public volatile Class<?>[] parameterTypes;
    public volatile Class<?> returnType;
    public String scope;
    public String name2;
    public String[] sources;
    public int order;/* method 的权重大小 */
    public boolean needsActivity;/*API依赖ActivityContext才能执行*/
    public boolean needsPermission;/*是否需要权限校验*/
    public String permission;/*api对应的权限*/
    /**
     * Alternative implementation that ApiDispatcher may choose when the primary class is not yet
     * instantiated; the fallback's own fallback is not consulted there.
     */
    public ApiMethodInfo fallback;/*备用实现*/


    public ApiMethodInfo(String name, ArrayList<ApiTreeNode> children) {
        super(name, children);
    }

    public ApiMethodInfo(String name, ArrayList<ApiTreeNode> children, String scope, String name2, String[] sources, int order) {
        super(name, children);
        this.scope = scope;
        this.name2 = name2;
        this.sources = sources;
        this.order = order;
    }

    public final String getScope() {
        return scope;
    }

    /**
     * Returns name2, the method name, not the tree node name inherited from ApiTreeNode.
     */
    public final String getName() {
        return name2;
    }

    public final String[] getSources() {
        return sources;
    }

    public final Class<?> getParamClass() {
        return paramClass;
    }

    /**
     * Collects the public fields of paramClass, including inherited ones, that carry
     * MsiParamChecker. A null or Void parameter class and a class with no annotated fields both
     * give the shared empty list. Concurrent first calls may each build the list, and the last
     * write is kept.
     */
    public final List<Pair<Field, MsiParamChecker>> getParamChecks() {
        if (paramChecks == null) {
            final Class<?> clazz = paramClass;
            if (clazz == null || clazz == Void.class) {
                paramChecks = Collections.emptyList();
            } else {
                final List<Pair<Field, MsiParamChecker>> result = new ArrayList<>();
                for (Field field : paramClass.getFields()) {
                    MsiParamChecker paramChecker = field.getAnnotation(MsiParamChecker.class);
                    if (paramChecker != null) {
                        result.add(new Pair<>(field, paramChecker));
                    }
                }
                paramChecks = result.isEmpty() ? Collections.<Pair<Field, MsiParamChecker>>emptyList() : result;
            }
        }
        return paramChecks;
    }

    public final Class<?>[] getParameterTypes() {
        if (parameterTypes == null) {
            // Requires method to be set; the types are read once and reused.
            parameterTypes = method.getParameterTypes();
        }
        return parameterTypes;
    }

    public final Class<?> getReturnType() {
        if (returnType == null) {
            returnType = method.getReturnType();
        }
        return returnType;
    }
}

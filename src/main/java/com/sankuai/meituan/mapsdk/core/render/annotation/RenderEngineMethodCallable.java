/*
 * Wraps one reflective RenderEngine method call as a Callable, so it can be handed to an executor
 * or queue and run later on whatever thread executes it.
 */
package com.sankuai.meituan.mapsdk.core.render.annotation;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 本类用于通过反射调用RenderEngine对象的方法
 */
public class RenderEngineMethodCallable implements Callable<Object> {

    /**
     * 方法所属的 RenderEngine 对象
     */
    public final RenderEngine renderEngine;

    /**
     * 方法对象
     */
    public final Method method;

    /**
     * 方法参数对象
     */
    public final Object[] objects;

    public RenderEngineMethodCallable(RenderEngine renderEngine, Method method, Object[] objects) {
        this.renderEngine = renderEngine;
        this.method = method;
        this.objects = objects;
    }


    @Override
    public Object call() throws Exception {
        // Invokes the stored method on the stored engine with the stored argument array.
        // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
        return method.invoke(renderEngine, objects);
    }
}

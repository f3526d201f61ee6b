/*
 * Runnable that serves a script's request to call a native module. It finds the module map
 * registered under cacheKey in JsModuleManager, picks the module by moduleId and invokes
 * methodName on it. Results go back through the engine's onModuleResult with the request's
 * identifiers. Each failure path sends null data at once, so the waiting callbackId still gets a
 * reply.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import android.text.TextUtils;

import com.meituan.android.common.aidata.jsengine.modules.JsModule;
import com.meituan.android.common.aidata.jsengine.modules.JsModuleCallback;
import com.meituan.android.common.aidata.jsengine.modules.JsModuleManager;

import java.util.Map;

/**
 * Js Module call task
 */
public final class JsModuleCallTask implements Runnable {

    public final JsExecutorWrapper engine;
    public final String bizId;
    public final String cacheKey;
    public final String moduleId;
    public final String scope;
    public final String callbackId;
    public final String methodName;

    public JsModuleCallTask(
            JsExecutorWrapper engine,
            String bizId,
            String cacheKey,
            String moduleId,
            String scope,
            String callbackId,
            String methodName) {
        this.engine = engine;
        this.bizId = bizId;
        this.cacheKey = cacheKey;
        this.moduleId = moduleId;
        this.scope = scope;
        this.callbackId = callbackId;
        this.methodName = methodName;
    }


    @Override
    public final void run() {

        // bizId, cacheKey and moduleId are required; scope, callbackId and methodName are passed
        // on unchecked.
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(moduleId)) {
            engine.onModuleResult(bizId, scope, cacheKey, moduleId,null, callbackId);
            return;
        }

        String threadName = Thread.currentThread().getName();

        try {
            // 获取当前场景的module
            final Map<String, JsModule> bundleModules = JsModuleManager.getInstance().getModules(cacheKey);
            if (bundleModules == null || bundleModules.size() == 0) {
                engine.onModuleResult(bizId, scope, cacheKey, moduleId,null, callbackId);
                return;
            }

            // 获取指定的module
            final JsModule module = bundleModules.get(moduleId);

            if (module == null) {
                engine.onModuleResult(bizId, scope, cacheKey, moduleId,null, callbackId);
            } else {
                // 调用js module方法
                module.invoke(methodName, callbackId, new JsModuleCallback() {
                    @Override
                    public void onResult(String callbackId, Object data) {
                        // The callbackId parameter shadows the field, so the id the module hands
                        // back is forwarded, not the one the task was created with.
                        engine.onModuleResult(bizId, scope, cacheKey, moduleId, data, callbackId);
                    }
                });
            }
        } catch (Throwable e) {
            // Throwable, not just Exception, is caught, so errors raised by the lookup or by the
            // module also end in a null result.
            engine.onModuleResult(bizId, scope, cacheKey, moduleId,null, callbackId);
        }

    }
}

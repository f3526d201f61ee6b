/*
 * Wraps a JSExecutor that subclasses supply through getJsExecutor, and exposes three calls on it:
 * registering a Java interface for scripts, running a script, and invoking a named JS function.
 * Each call is skipped when no executor is available, and the two that return a value then return
 * null.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.meituan.android.common.aidata.jsengine.utils.JsEngineBase;

import android.util.Log;

/**
 * Js引擎包装类
 */
public abstract class BaseJsExecutor extends JsEngineBase {

    public abstract JSExecutor getJsExecutor();

    /**
     * 注册JS回调到Java的接口
     */
    public final void addJavaScriptInterface2(String name, JavaScriptInterface jsInterface) {
        if (getJsExecutor() != null) {
            getJsExecutor().addJavaScriptInterface(name, jsInterface);
        }
    }


    /**
     * 执行js脚本
     */
    public final String execJs(String js) {
        String result = null;
        if (getJsExecutor() != null) {
            result = getJsExecutor().execJS(js, "");
        }
        return result;
    }



    /**
     * 业务运行JS方法接口
     */
    public final byte[] invokeMethod2(String methodName, Value[] params) {

        // Any exception is logged with the method name and turned into a null return, the same as
        // the no-executor case.
        try{
            if (getJsExecutor() != null) {
                return getJsExecutor().invokeMethod(null, methodName, params);
            } else {
                return null;
            }
        }catch (Exception e){
            Log.e("BaseJsExecutor", "invokeMethod failed: " + methodName, e);
        }
        return null;
    }

}

package com.meituan.msc.jse.bridge;

import org.json.JSONArray;

/** Takes the calls that the JS side makes into native modules. */
public interface IMessageInterface {

    /** The module's description for JS (its methods); empty when there is no such module. */
    JSONArray getConfig(String moduleName);

    /** A flushed queue from JS: [modules, methods, params] as parallel arrays. */
    void batchInvoke(String queue);

    void invoke(String moduleName, String methodName, JSONArray args);

    Object invokeSync(ICallFunctionContext context, String moduleName, String methodName, JSONArray args);
}

/*
 * Receives debugging data sent from JavaScript over the React Native bridge. Batches of
 * native-module calls are forwarded one by one to the remote debug socket through
 * DebugMessageSender. Batches of JS function call info are kept in the shared CallInfoHolder list.
 * Both methods return early while debugging is disabled for the context, or when the array is null
 * or empty.
 */
package com.meituan.android.mrn.debug.websocket;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.debug.DebugUtil;
import com.meituan.android.mrn.debug.websocket.message.DebugMessageSender;
import com.meituan.android.mrn.debug.websocket.model.CallInfoHolder;
import com.meituan.android.mrn.utils.JsonUtils;
import com.sankuai.common.utils.NumberParser;

import java.util.HashMap;
import java.util.List;

/**
 * 调试时的 Java 和 JS 通信
 */
public class MRNDebuggerBridgeModule extends ReactContextBaseJavaModule {
    public MRNDebuggerBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up under this name.
        return "MRNDebuggerBridge";
    }

    @ReactMethod
    public void logNativeCalls(String runtimeId, ReadableArray readableArray) {
        // Calls are forwarded only while the remote debug socket is connected; otherwise the whole
        // batch is dropped.
        if (DebugUtil.isDebugDisabled(getReactApplicationContext())
                || !RemoteDebugSocket.isConnected()
                || readableArray == null || readableArray.size() <= 0) {
            return;
        }
        List<Object> calls = JsonUtils.toList(readableArray);
        for (Object callObj : calls) {
            if (callObj != null) {
                // The Gson round trip turns each element's fields into strings, so numbers may
                // come back as decimal text such as "3.0", which is why they are parsed as doubles
                // and then cast.
                HashMap<String, String> callMap = new Gson().fromJson(new Gson().toJson(callObj), new TypeToken<HashMap<String, String>>() {
                }.getType());
                int moduleId = (int) NumberParser.parseDouble(callMap.get("moduleID"), -1);
                int methodId = (int) NumberParser.parseDouble(callMap.get("methodID"), -1);
                long time = (long) NumberParser.parseDouble(callMap.get("timestamp"), -1);
                DebugMessageSender.sendNativeCall(moduleId, methodId, time);
            }
        }
    }

    @ReactMethod
    public void logJSFunctionCallInfos(ReadableArray readableArray) {
        if (DebugUtil.isDebugDisabled(getReactApplicationContext())
                || readableArray == null || readableArray.size() <= 0) {
            return;
        }
        // Unlike native calls, this batch is stored even when no socket is connected, and the raw
        // array is appended as it is.
        CallInfoHolder.callInfos.add(readableArray);
    }
}

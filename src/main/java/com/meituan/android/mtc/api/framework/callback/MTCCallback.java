/*
 * Receives an api's answer. A subclass either pushes the answer to the script through sendToJs or
 * stores its JSON in event so it can be returned synchronously; each instance has its own gson.
 */
package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.mtc.NativeBridge;
import com.meituan.android.mtc.api.framework.MTCEvent;

public abstract class MTCCallback {
    // 实际结果
    public String event;
    // 回调名
    public String callbackName;
    public Gson gson = new Gson();

    public abstract void onSuccess(@NonNull MTCEvent<?> event);

    public abstract void onFailure(@NonNull MTCEvent<?> event);

    /**
     * The whole envelope is serialized, status included, so the script tells success from failure
     * by status; a failed toJson sends null.
     */
    public final void sendToJs(@NonNull MTCEvent<?> event) {
        String eventString = event.toJson(this.gson);
        NativeBridge.getInstance().mtcExecuteJs(callbackName, eventString);
    }

    public final String getResult() {
        return event;
    }

    public final void setResult(String result) {
        event = result;
    }
}

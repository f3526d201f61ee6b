package com.meituan.android.mrn.debug.websocket.message;

import com.meituan.android.mrn.debug.websocket.RemoteDebugSocket;

import org.json.JSONException;
import org.json.JSONObject;

/** The messages the app sends to the MRN debugger. */
public final class DebugMessageSender {
    private DebugMessageSender() {
    }

    /** A native module call JS made: {"type": "nativeCall", "moduleID", "methodID", "timestamp"}. */
    public static boolean sendNativeCall(int moduleId, int methodId, long timestamp) {
        try {
            return RemoteDebugSocket.send(new JSONObject().put("type", "nativeCall").put("moduleID", moduleId)
                    .put("methodID", methodId).put("timestamp", timestamp).toString());
        } catch (JSONException e) {
            return false;
        }
    }
}

/*
 * Captures IpcResponse<JsonElement> as a runtime type, so Gson can decode cross-process replies.
 */
package com.meituan.msi.api.ipc;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.meituan.msi.bean.IpcResponse;

class ResponseJsonType extends TypeToken<IpcResponse<JsonElement>> {
    public ResponseJsonType() {
    }
}

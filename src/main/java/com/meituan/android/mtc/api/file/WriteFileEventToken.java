/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCWriteFilePayload>, keeping the
 * generic argument that erasure would otherwise drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCWriteFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class WriteFileEventToken extends TypeToken<MTCEvent<MTCWriteFilePayload>> {
    public WriteFileEventToken() {}
}

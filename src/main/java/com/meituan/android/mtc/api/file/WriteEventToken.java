/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCWritePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCWritePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class WriteEventToken extends TypeToken<MTCEvent<MTCWritePayload>> {
    public WriteEventToken() {}
}

/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCAccessPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCAccessPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class AccessEventToken extends TypeToken<MTCEvent<MTCAccessPayload>> {
    public AccessEventToken() {}
}

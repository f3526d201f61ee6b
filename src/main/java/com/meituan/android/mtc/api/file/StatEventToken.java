/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCStatPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCStatPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class StatEventToken extends TypeToken<MTCEvent<MTCStatPayload>> {
    public StatEventToken() {}
}

/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCFstatPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCFstatPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class FstatEventToken extends TypeToken<MTCEvent<MTCFstatPayload>> {
    public FstatEventToken() {}
}

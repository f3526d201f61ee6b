/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCClosePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCClosePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class CloseEventToken extends TypeToken<MTCEvent<MTCClosePayload>> {
    public CloseEventToken() {}
}

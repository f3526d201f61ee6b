/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCOpenPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCOpenPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class OpenEventToken extends TypeToken<MTCEvent<MTCOpenPayload>> {
    public OpenEventToken() {}
}

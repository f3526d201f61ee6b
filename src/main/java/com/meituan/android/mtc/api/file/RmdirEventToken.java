/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCRmdirPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCRmdirPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RmdirEventToken extends TypeToken<MTCEvent<MTCRmdirPayload>> {
    public RmdirEventToken() {}
}

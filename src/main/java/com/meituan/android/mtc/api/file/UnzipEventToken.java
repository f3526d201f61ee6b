/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCUnzipPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCUnzipPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class UnzipEventToken extends TypeToken<MTCEvent<MTCUnzipPayload>> {
    public UnzipEventToken() {}
}

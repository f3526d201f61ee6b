/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCGetFilePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCGetFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class GetFileEventToken extends TypeToken<MTCEvent<MTCGetFilePayload>> {
    public GetFileEventToken() {}
}

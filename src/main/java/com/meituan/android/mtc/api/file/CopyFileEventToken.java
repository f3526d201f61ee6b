/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCCopyFilePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCCopyFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class CopyFileEventToken extends TypeToken<MTCEvent<MTCCopyFilePayload>> {
    public CopyFileEventToken() {}
}

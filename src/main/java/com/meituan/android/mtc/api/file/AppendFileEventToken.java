/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCAppendFilePayload>, keeping the
 * generic argument that erasure would otherwise drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCAppendFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class AppendFileEventToken extends TypeToken<MTCEvent<MTCAppendFilePayload>> {
    public AppendFileEventToken() {}
}

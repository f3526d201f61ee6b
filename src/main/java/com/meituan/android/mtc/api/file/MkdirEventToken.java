/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCMkdirPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCMkdirPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class MkdirEventToken extends TypeToken<MTCEvent<MTCMkdirPayload>> {
    public MkdirEventToken() {}
}

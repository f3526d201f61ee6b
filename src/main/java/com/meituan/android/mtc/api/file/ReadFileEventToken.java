/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCReadFilePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadFileEventToken extends TypeToken<MTCEvent<MTCReadFilePayload>> {
    public ReadFileEventToken() {}
}

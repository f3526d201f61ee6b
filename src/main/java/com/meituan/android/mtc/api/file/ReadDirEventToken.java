/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCReadDirPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadDirPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadDirEventToken extends TypeToken<MTCEvent<MTCReadDirPayload>> {
    public ReadDirEventToken() {}
}

/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCReadPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadEventToken extends TypeToken<MTCEvent<MTCReadPayload>> {
    public ReadEventToken() {}
}

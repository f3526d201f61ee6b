/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCReadZipEntryPayload>, keeping the
 * generic argument that erasure would otherwise drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadZipEntryEventToken extends TypeToken<MTCEvent<MTCReadZipEntryPayload>> {
    public ReadZipEntryEventToken() {}
}

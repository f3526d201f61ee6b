/*
 * Gson TypeToken subclass whose getType() yields List<MTCReadZipEntryPayload.Entry>, keeping the
 * element type that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;

import java.util.List;

class ReadZipEntryListToken extends TypeToken<List<MTCReadZipEntryPayload.Entry>> {
    public ReadZipEntryListToken() {}
}

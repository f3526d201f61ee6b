/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCSaveFilePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCSaveFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class SaveFileEventToken extends TypeToken<MTCEvent<MTCSaveFilePayload>> {
    public SaveFileEventToken() {}
}

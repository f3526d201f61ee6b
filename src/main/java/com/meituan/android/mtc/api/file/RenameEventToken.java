/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCRenamePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCRenamePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RenameEventToken extends TypeToken<MTCEvent<MTCRenamePayload>> {
    public RenameEventToken() {}
}

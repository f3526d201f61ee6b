/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCRemoveSavedFilePayload>, keeping the
 * generic argument that erasure would otherwise drop from the type.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCRemoveSavedFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RemoveSavedFileEventToken extends TypeToken<MTCEvent<MTCRemoveSavedFilePayload>> {
    public RemoveSavedFileEventToken() {}
}

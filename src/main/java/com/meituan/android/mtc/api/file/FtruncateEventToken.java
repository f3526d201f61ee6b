/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCFtruncatePayload>, keeping the
 * generic argument that erasure would otherwise drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCFtruncatePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class FtruncateEventToken extends TypeToken<MTCEvent<MTCFtruncatePayload>> {
    public FtruncateEventToken() {}
}

/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCTruncatePayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCTruncatePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class TruncateEventToken extends TypeToken<MTCEvent<MTCTruncatePayload>> {
    public TruncateEventToken() {}
}

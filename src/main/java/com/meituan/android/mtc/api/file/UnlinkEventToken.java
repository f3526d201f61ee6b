/*
 * Gson TypeToken subclass whose getType() yields MTCEvent<MTCUnlinkPayload>, keeping the generic
 * argument that erasure would drop.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCUnlinkPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class UnlinkEventToken extends TypeToken<MTCEvent<MTCUnlinkPayload>> {
    public UnlinkEventToken() {}
}

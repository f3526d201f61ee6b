/*
 * Preserves the generic type MTCEvent<MTCUsePayload> so Gson builds the nested payload as
 * MTCUsePayload.
 */
package com.meituan.android.mtc.api.use;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class UseTypeToken extends TypeToken<MTCEvent<MTCUsePayload>> {
    public UseTypeToken() {
    }
}

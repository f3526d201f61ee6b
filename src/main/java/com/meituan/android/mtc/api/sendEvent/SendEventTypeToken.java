/*
 * Captures the full generic type MTCEvent<MTCSendEventPayload> so Gson can build the nested
 * payload despite erasure.
 */
package com.meituan.android.mtc.api.sendEvent;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class SendEventTypeToken extends TypeToken<MTCEvent<MTCSendEventPayload>> {
    public SendEventTypeToken() {
    }
}

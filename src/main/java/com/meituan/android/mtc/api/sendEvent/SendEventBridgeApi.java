/*
 * Bridge handler for the single "sendEvent" call: parseParam turns the raw JSON argument into an
 * MTCEvent whose payload is an MTCSendEventPayload, and handleEvent then receives that event.
 */
package com.meituan.android.mtc.api.sendEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.MTCAbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public final class SendEventBridgeApi extends MTCAbstractApi {

    public SendEventBridgeApi(String gameId) {
        super(gameId);
    }


    @Override
    @NonNull
    public final String[] getEvents() {
        return new String[]{
                "sendEvent"
        };
    }

    /**
     * 处理事件
     *
     * @param event 事件
     */
    @Override
    public final void handleEvent(@NonNull String cid, @NonNull MTCEvent<?> event) {
        // The cast holds only for events built by this class's parseParam.
        final MTCSendEventPayload payload = (MTCSendEventPayload) event.payload;
        // 事件发送暂未实现
    }

    @Override
    @Nullable
    public final MTCEvent<MTCBasePayload> parseParam(@NonNull String cid, @NonNull String param) {
        MTCEvent<MTCBasePayload> event = null;
        try {
            // Gson gives null for an empty string, and any parse exception also returns null, so
            // callers must treat null as an argument that could not be parsed.
            event = new Gson().fromJson(param, new SendEventTypeToken().getType());
        } catch (Exception e) {
            return null;
        }
        return event;
    }
}

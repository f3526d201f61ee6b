/*
 * Serves onMTCanvasEvent and offMTCanvasEvent by sending the caller's raw JSON straight back,
 * unparsed, inside an MTCOnMTCanvasPayload.
 */
package com.meituan.android.mtc.api.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.framework.MTCAbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.log.LogUtils2;

public final class MTCMonitorApi extends MTCAbstractApi {
    @NonNull
    public final String[] getEvents() {
        return new String[]{"onMTCanvasEvent","offMTCanvasEvent"};
    }


    @Override
    public final void handleEvent(@NonNull String event, @NonNull MTCEvent<?> payload) {
        // The event serves as both key and result, so the callback gets the wrapped raw JSON back.
        this.callSuccess(payload, payload);
        LogUtils2.logSafe("MTCCustomMonitorApi", event + " onInvoke success");
    }

    @Nullable
    @Override
    public final MTCEvent parseParam(@NonNull String event, @NonNull String eventJson) {
        // parseParam never returns null, so the parse-failure path is never taken here; the id is
        // -1 because the JSON is not read.
        MTCOnMTCanvasPayload payload = new MTCOnMTCanvasPayload(super.gameId, eventJson);
        return new MTCEvent(event, -1, payload, true);

    }

    public MTCMonitorApi(String gameId) {
        super(gameId);
    }
}

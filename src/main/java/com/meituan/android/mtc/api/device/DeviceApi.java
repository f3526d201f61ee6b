/*
 * Serves the getSystemInfo and getSystemInfoSync JS APIs for one game. Both names parse their
 * parameter string the same way. Both answer with the cached MTCPayloadSystemInfo for the game's
 * id, wrapped in an MTCEvent tied to the request's callbackId.
 */
package com.meituan.android.mtc.api.device;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.MTCAbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;

/**
 * 详情 : MTC device相关API
 */

public final class DeviceApi extends MTCAbstractApi {

    public DeviceApi(String gameId) {
        super(gameId);
    }

    @NonNull
    @Override
    public final String[] getEvents() {
        return new String[]{
                "getSystemInfo",
                "getSystemInfoSync",
        };
    }

    /**
     * Every name, known or not, goes through the same parseEvent path.
     */
    @Override
    public final MTCEvent parseParam(@NonNull String api, @NonNull String eventParamStr) {
        switch (api) {
            case "getSystemInfo":
            case "getSystemInfoSync":
            default:
                return parseEvent(eventParamStr);
        }
    }

    @Override
    public final void handleEvent(@NonNull String api, @NonNull MTCEvent mtcEvent) {
        // Any name other than the two system info names gets no reply.
        switch (api) {
            case "getSystemInfo":
            case "getSystemInfoSync": {
                // Null when nothing is cached for gameId; the result is still sent with that null
                // payload.
                MTCPayloadSystemInfo systemInfo = SystemInfoCache.getInstance().getSystemInfo(gameId);
                MTCEvent result = new MTCEvent<>(api, mtcEvent.callbackId, systemInfo, true);
                callFailure(mtcEvent, result);
            }
            break;

            default:
                break;
        }
    }
}

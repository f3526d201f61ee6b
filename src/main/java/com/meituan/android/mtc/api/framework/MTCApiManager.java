/*
 * Routes each call from the game's script, by event name, to one registered api. A name ending in
 * Sync runs on the calling thread and returns the JSON answer held by an MTCSyncCallback. Any
 * other name is submitted to the executor and answered later through an MTCJsCallback, and the
 * call returns null at once. The constructor fills apiByEvent, and jsInvoke only reads it.
 */
package com.meituan.android.mtc.api.framework;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.MTCException;
import com.meituan.android.mtc.api.device.DeviceApi;
import com.meituan.android.mtc.api.file.FileManagerApi;
import com.meituan.android.mtc.api.framework.callback.MTCJsCallback;
import com.meituan.android.mtc.api.framework.callback.MTCSyncCallback;
import com.meituan.android.mtc.api.monitor.MTCMonitorApi;
import com.meituan.android.mtc.api.request.MTCRequestApi;
import com.meituan.android.mtc.api.sendEvent.SendEventBridgeApi;
import com.meituan.android.mtc.api.use.UseBridgeApi;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class MTCApiManager {
    @NonNull
    public final String gameId;
    /**
     * Maps each event name to the api serving it; one api can appear under many names.
     */
    @NonNull
    public final HashMap apiByEvent;
    @NonNull
    public final ArrayList<MTCAbstractApi> apis;
    @Nullable
    public final ExecutorService executor;

    /**
     * Apis with no events are skipped entirely; empty names are ignored, and a name already
     * present is overwritten by the later api.
     */
    public final void registerApi(@NonNull MTCAbstractApi api) {
        if (api.getEvents().length != 0) {
            this.apis.add(api);
            String[] events = api.getEvents();
            int count = events.length;
            for(int i = 0; i < count; ++i) {
                String event = events[i];
                if (!TextUtils.isEmpty(event)) {
                    this.apiByEvent.put(event, api);
                }
            }

        }
    }

    @Nullable
    public final String jsInvoke(@NonNull String event, @NonNull String eventJson) {
        // An unknown event name returns null and no callback is called.
        final MTCAbstractApi api = (MTCAbstractApi)this.apiByEvent.get(event);
        if (api == null) {
            return null;
        }
        try {
            // A name such as fooSync is answered inline; the result exists only if the api
            // answered before invoke returned, otherwise consumeResult gives null.
            if (MTCEvent.isSyncEvent(event)) {
                final MTCSyncCallback callback = new MTCSyncCallback(gameId);
                api.invoke(event, eventJson, callback);
                return callback.consumeResult();
            } else if (this.executor != null) {
                this.executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        api.invoke(event, eventJson, new MTCJsCallback(gameId));
                    }
                });
            }
        } catch (Exception e) {
            // Wraps exceptions from the sync invoke or from submit; exceptions thrown inside the
            // submitted task are not caught here.
            throw new MTCException("MTCApiManager.jsInvoke param = " + eventJson + ", exception = " + e.getMessage());
        }
        return null;
    }

    /** A call from the game's script: the event's answer for a sync event, else null. */
    public final String invoke(String action, String param) {
        return jsInvoke(action, param);
    }

    /**
     * Neither canvas name ends in Sync, so both go through the executor to the api registered for
     * them (MTCMonitorApi lists both) and return null.
     */
    public final String offCanvas(String param) {
        return jsInvoke("offMTCanvasEvent", param);
    }

    public final String onCanvas(String param) {
        return jsInvoke("onMTCanvasEvent", param);
    }

    public MTCApiManager(String gameId) {
        this.gameId = gameId;
        this.apiByEvent = new HashMap();
        this.apis = new ArrayList();
        this.executor = Jarvis.newSingleThreadExecutor("MTCAsyncApiThread");
        // Registration order matters: if two apis list the same event, the later one here receives
        // it.
        this.registerApi(new UseBridgeApi(gameId));
        this.registerApi(new DeviceApi(gameId));
        this.registerApi(new MTCMonitorApi(gameId));
        this.registerApi(new FileManagerApi(gameId));
        this.registerApi(new MTCRequestApi(gameId));
        this.registerApi(new SendEventBridgeApi(gameId));
    }
}

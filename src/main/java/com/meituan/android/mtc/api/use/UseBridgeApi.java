/*
 * Bridge handler for the "use" call: parseParam decodes the JSON argument into an MTCEvent with an
 * MTCUsePayload, and handleEvent looks up a UseTask registered under the payload's key and runs
 * it. Every failure along the way is answered with an MTCBaseFailPayload sent through callSuccess,
 * using the same cid and callbackId and a false flag, and then handling returns.
 */
package com.meituan.android.mtc.api.use;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.MTCAbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.log.LogUtils2;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class UseBridgeApi extends MTCAbstractApi {

    public UseBridgeApi(String gameId) {
        super(gameId);
    }


    @Override
    @NonNull
    public final String[] getEvents() {
        return new String[]{
                "use"
        };
    }

    /**
     * 处理事件
     *
     * @param event 事件
     */
    @Override
    public final void handleEvent(@NonNull String cid, @NonNull MTCEvent<?> event) {
        final MTCUsePayload payload = (MTCUsePayload) event.payload;

        // TextUtils.isEmpty covers both null and "", so either key is rejected before any lookup.
        if (TextUtils.isEmpty(payload.key)) {
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(gameId, "Failed: param key is null.");
            MTCEvent<MTCBasePayload> callback = new MTCEvent<>(cid, event.callbackId, failPayload, false);
            callSuccess(event, callback);
            return;
        }

        try {
            List<UseTask> useTaskList = ServiceLoaderHelper.createAll(UseTask.class,
                    payload.key);
            // A null list, an empty list or a null first entry all count as nothing registered
            // under the key; for key "share" the reply reads "Failed: use('share') is undefined."
            if (useTaskList == null || useTaskList.size() == 0 || null == useTaskList.get(0)) {
                LogUtils2.logSafe("MGCCustomizeBridgeApi", payload.key + " not found from service-loader.");
                MTCBaseFailPayload failPayload = new MTCBaseFailPayload(gameId, String.format("Failed: use('%s') is undefined.", payload.key));
                MTCEvent<MTCBasePayload> callback = new MTCEvent<>(cid, event.callbackId, failPayload, false);
                callSuccess(event, callback);
                return;
            }

            // Only the first registered implementation runs, even when several share the key.
            UseTask task = useTaskList.get(0);
            task.execute();
        } catch (Exception e) {
            // Exceptions from the lookup or from execute end up in the message through getMessage,
            // which may be null and then prints as "null".
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(gameId, String.format("Failed: use('%s') invoke fail by %s", payload.key, e.getMessage()));
            MTCEvent<MTCBasePayload> callback = new MTCEvent<>(cid, event.callbackId, failPayload, false);
            callSuccess(event, callback);
            return;
        }
    }

    @Override
    @Nullable
    public final MTCEvent<MTCBasePayload> parseParam(@NonNull String cid, @NonNull String param) {
        MTCEvent<MTCBasePayload> event = null;
        try {
            // Any parse exception returns null, and so does Gson's result for empty input.
            event = new Gson().fromJson(param, new UseTypeToken().getType());
        } catch (Exception e) {
            return null;
        }
        return event;
    }
}

/*
 * Base class for one group of bridge events. invoke turns the raw event JSON into an MTCEvent
 * through the subclass's parseParam, stores the caller's callback in a map keyed by that event
 * object, and then hands the event to handleEvent. The subclass answers later by passing the same
 * event object to callSuccess or callFailure, which removes the callback under lock and calls it.
 * When parsing fails, the call is answered at once with a fail payload.
 */
package com.meituan.android.mtc.api.framework;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.callback.MTCCallback;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.log.LogUtils2;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class MTCAbstractApi {
    /**
     * Guards every read and write of callbacks, since a callback is registered in invoke and can
     * be answered from another thread, such as the one running MTCRequestTask.run.
     */
    public final Object lock;
    public String gameId;
    /**
     * Maps each pending MTCEvent to its callback; MTCEvent defines no equals or hashCode, so a
     * lookup matches only the very object that was put.
     */
    @NonNull
    public final HashMap callbacks;

    /**
     * The callback is stored before handleEvent runs, so a handler that answers on the same
     * thread, as sync events need, still finds it.
     */
    public final void invoke(@NonNull String event, @NonNull String eventJson, @NonNull MTCCallback callback) {
        MTCEvent<MTCBasePayload> e = this.parseParam(event, eventJson);
        if (e == null) {
            LogUtils2.printAndLog("MTCAbsApi", "actualParseParam failed: event is null");
            // event为空则说明提供的JSON数据格式不对，无法反射成json
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(this.gameId, "data parse failed, check all parameter format");
            // If no id is found in the text, the answer carries CALLBACK_ID_INVALID (-1).
            int callbackId = MTCEvent.CALLBACK_ID_INVALID;
            // The JSON could not be parsed, so the id is found by plain text search; e.g.
            // {"a":1,"callbackId":7} gives the tail callbackId":7}, which has no comma, so the end
            // is the "}" and the 7 between the colon and it is parsed.
            int callbackIdIndex = eventJson.indexOf("callbackId");
            if (callbackIdIndex >= 0) {
                String subString = eventJson.substring(callbackIdIndex);
                int commaIndex = subString.indexOf(",");
                if (commaIndex == -1) {
                    // 是最后一个参数
                    commaIndex = subString.indexOf("}") >= 0 ? subString.indexOf("}") : subString.length();
                }
                int colonIndex = subString.indexOf(":");
                callbackId = ErrorChecker.parseInt(subString.substring(colonIndex + 1, commaIndex));
            }
            MTCEvent<?> fail = new MTCEvent<MTCBaseFailPayload>(event, callbackId, failPayload, false);
            synchronized (this.lock) {
                this.callbacks.put(fail, callback);
            }
            // The failure goes through callSuccess, and status -1 in the result marks it as
            // failed; passing fail itself as the key finds the entry that was just put.
            callSuccess(fail, new MTCEvent(event, fail.callbackId, failPayload, false));
        } else {
            synchronized (this.lock) {
                this.callbacks.put(e, callback);
            }
            // Uses the dispatch name when the parsed JSON carried no event name, so the answer
            // echoes a name.
            if (TextUtils.isEmpty(e.event)) {
                e.event = event;
            }

            this.handleEvent(event, e);
        }

    }

    /**
     * Answers at most once. The entry is removed when answered, so a second call for the same event
     * finds no callback and does nothing.
     */
    public final void callSuccess(@NonNull MTCEvent<?> event, @NonNull MTCEvent<?> result) {
        MTCCallback callback;
        synchronized (this.lock) {
            callback = (MTCCallback)this.callbacks.remove(event);
        }

        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Removes the callback exactly as callSuccess does, but calls onFailure; the callback runs
     * outside the lock, so its work cannot hold up other registrations.
     */
    public final void callFailure(@NonNull MTCEvent<?> event, @NonNull MTCEvent<?> result) {
        MTCCallback callback;
        synchronized (this.lock) {
            callback = (MTCCallback)this.callbacks.remove(event);
        }

        if (callback != null) {
            callback.onFailure(result);
        }
    }

    /**
     * The TypeToken keeps the generic MTCBasePayload type for Gson; any exception from bad JSON
     * gives null instead of propagating.
     */
    @Nullable
    public final MTCEvent<?> parseEvent(@NonNull String eventJson) {
        MTCEvent<?> result;
        try {
            Gson gson = new Gson();
            Type type = (new TypeToken<MTCEvent<MTCBasePayload>>() {}).getType();
            result = (MTCEvent)gson.fromJson(eventJson, type);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Must in the end pass payload itself to callSuccess or callFailure, because the callback is
     * keyed by that object.
     */
    public abstract void handleEvent(@NonNull String event, @NonNull MTCEvent<?> payload);

    /**
     * Returning null sends invoke down the failure path, which answers with a parse error.
     */
    @Nullable
    public abstract MTCEvent<MTCBasePayload> parseParam(@NonNull String event, @NonNull String eventJson);

    /**
     * An empty array makes MTCApiManager skip registering this api.
     */
    @NonNull
    public abstract String[] getEvents();

    public MTCAbstractApi(String gameId) {
        this.lock = new Object();
        this.gameId = gameId;
        this.callbacks = new HashMap();
    }
}

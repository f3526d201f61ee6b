/*
 * Runs one prepared RawCall on whatever thread executes it and answers that request's event. A
 * response is handed to MTCRequestApi.handleResponse. An IOException is answered here with a fail
 * payload built from the exception message, and the taskId entry is then removed from the api's
 * tasks.
 */
package com.meituan.android.mtc.api.request;

import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class MTCRequestTask implements Runnable {

    // request相关执行
    public final MTCRequestApi manager;
    public final RawCall call;
    public final String eventName;
    /**
     * Must be the same object the api stored in its callbacks, since answers are looked up by
     * identity.
     */
    public final MTCEvent<?> event;
    public final String taskId;
    public final String dataType;
    public final String responseType;

    @Override
    public final void run() {
        try {
            RawResponse response = call.execute();
            MTCRequestApi.handleResponse(manager, eventName, event, taskId, this.responseType, response);
        } catch (IOException e) {
            MTCRequestApi requestApi = manager;
            String eventName = this.eventName;
            MTCEvent<?> event = this.event;
            String taskId = this.taskId;
            String errMsg = e.getMessage();
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(requestApi.gameId, errMsg);
            // Keeps the original callbackId so the script can match the failure; e.g. id 7 in
            // gives id 7 out, with status -1.
            MTCEvent<?> result = new MTCEvent(eventName, event.callbackId, failPayload, false);
            requestApi.callSuccess(event, result);
            // The task entry is removed only after the answer is sent.
            requestApi.tasks.remove(taskId);
        }
    }

    public MTCRequestTask(MTCRequestApi manager, RawCall call, String eventName, MTCEvent<?> event, String taskId, String dataType, String responseType) {
        this.manager = manager;
        this.call = call;
        this.eventName = eventName;
        this.event = event;
        this.taskId = taskId;
        this.dataType = dataType;
        this.responseType = responseType;
    }
}

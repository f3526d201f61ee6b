package com.meituan.msi.event;

import com.google.gson.JsonObject;

/**
 * Receives an MSI event that another module (native or the MSC front end) sends through
 * {@link MsiEventBus}.
 */
public interface MsiEventListener {
    /**
     * @param eventName the event's name
     * @param eventSrcId the appId the event belongs to ("ffp" for first-screen events)
     * @param eventJsonParam the event's data
     * @param cbId the sequence id of this dispatch
     */
    void onEvent(String eventName, String eventSrcId, JsonObject eventJsonParam, String cbId);
}

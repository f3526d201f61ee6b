package com.sankuai.waimai.mach;

import android.content.Context;

import com.sankuai.waimai.mach.common.MachEnvironment;

import java.util.Map;

/**
 * Entry of the Mach dynamic-card engine: the context its views are made with.
 */
public class Mach {

    public static Context getContext() {
        return MachEnvironment.getInstance().getContext();
    }

    /**
     * Sends an event to the card's script. The card script engine is not rebuilt here, so the
     * event has no receiver.
     */
    public void sendJsEvent(String eventName, Map<String, Object> data) {
    }
}

package com.sankuai.waimai.mach;

import android.app.Activity;
import android.content.Context;

import com.sankuai.waimai.mach.common.MachEnvironment;

import java.util.Map;

/**
 * Entry of the Mach dynamic-card engine: the context its views are made with. An instance renders
 * cards for one activity, which its components load their images for.
 */
public class Mach {
    private final Activity activity;

    public Mach(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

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

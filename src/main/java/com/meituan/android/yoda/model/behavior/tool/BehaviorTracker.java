package com.meituan.android.yoda.model.behavior.tool;

import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;

import java.util.HashMap;

/**
 * Collects a verification page's behaviour (touches, input) and packs it for the click report.
 */
public final class BehaviorTracker {

    private static final BehaviorTracker INSTANCE = new BehaviorTracker();

    public static BehaviorTracker getInstance() {
        return INSTANCE;
    }

    public void stopCollect() {
        BehaviorCollector.getInstance().enabled = false;
    }

    /** The page's behaviour token (collection resumes once it is packed). */
    public String getPageBio() {
        HashMap<String, String> params = new HashMap<>();
        BehaviorCollector.getInstance().appendToken(params);
        return params.get("_token");
    }
}

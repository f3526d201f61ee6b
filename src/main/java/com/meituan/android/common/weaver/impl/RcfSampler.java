package com.meituan.android.common.weaver.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decides which pages report their layout shifts (rcf): every page while the "rcf_status" switch
 * is on. The decision is taken once per live page and kept, so one page never reports half.
 */
public final class RcfSampler {
    private static final RcfSampler INSTANCE = new RcfSampler();

    public final Map<String, Boolean> decisions = new ConcurrentHashMap<>();

    public static RcfSampler getInstance() {
        return INSTANCE;
    }

    public boolean shouldSample(String pageKey) {
        if (pageKey == null) {
            return false;
        }
        Boolean decision = decisions.get(pageKey);
        if (decision == null) {
            decision = RemoteConfig.instance.isRcfStatus();
            Boolean previous = ((ConcurrentHashMap<String, Boolean>) decisions).putIfAbsent(pageKey, decision);
            if (previous != null) {
                decision = previous;
            }
        }
        return decision;
    }
}

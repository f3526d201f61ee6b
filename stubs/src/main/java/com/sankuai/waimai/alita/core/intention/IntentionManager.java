// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): per business, the
// listeners of the intentions its rules raise. No rule runs here, so none is raised.
package com.sankuai.waimai.alita.core.intention;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IntentionManager {
    private static final IntentionManager INSTANCE = new IntentionManager();
    private final Map<String, BizManager> managers = new ConcurrentHashMap<>();

    public static IntentionManager getInstance() {
        return INSTANCE;
    }

    public BizManager getBizManager(String biz) {
        return managers.computeIfAbsent(biz, k -> new BizManager());
    }

    public interface IntentionListener {
        void onIntention(AlitaIntention intention);
    }

    public static final class BizManager {
        private final List<IntentionListener> listeners = new CopyOnWriteArrayList<>();

        public void addIntentionListener(IntentionListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }
}

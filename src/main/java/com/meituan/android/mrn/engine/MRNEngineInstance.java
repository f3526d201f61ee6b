package com.meituan.android.mrn.engine;

import com.facebook.react.ReactInstanceManager;
import com.meituan.android.mrn.container.MRNPageContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One JS engine: its React instance, the bundle it runs and the pages on it. It is in
 * {@link MRNEngineManager}'s list from its start until {@link #destroy()}.
 */
public class MRNEngineInstance {
    /** How long an unused engine is kept, in ms; shared by all engines. */
    private static volatile int recycleTimeOut = 5 * 60 * 1000;

    private final String id = UUID.randomUUID().toString();
    private final ReactInstanceManager reactInstanceManager;
    private final List<MRNPageContainer> pageContainers = new ArrayList<>();

    public volatile MRNInstanceState state = MRNInstanceState.PENDING;
    public MRNBundle bundle;
    /** The base bundle the engine started with. */
    public MRNBundle baseVersionInfo;
    public String bundleName;
    public String moduleName;
    /** 0 pre-initialised, 1 new, 2 reused, 3 preloaded for a business, 4 deep-preloaded. */
    public int bridgeType = 1;
    public final long startInitTime = System.currentTimeMillis();
    public long latestUsedTime = startInitTime;

    public MRNEngineInstance(ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
        MRNEngineManager.getInstance().add(this);
    }

    public String getId() {
        return id;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public boolean isDevSupportEnabled() {
        return reactInstanceManager != null && reactInstanceManager.getDevSupportManager() != null
                && reactInstanceManager.getDevSupportManager().getDevSupportEnabled();
    }

    /** A page starts running on this engine. */
    public synchronized void attach(MRNPageContainer container) {
        pageContainers.add(container);
        state = MRNInstanceState.USED;
        latestUsedTime = System.currentTimeMillis();
    }

    /** A page left; the engine is ready for another once none is left. */
    public synchronized void detach(MRNPageContainer container) {
        pageContainers.remove(container);
        if (pageContainers.isEmpty() && state == MRNInstanceState.USED) {
            state = MRNInstanceState.READY;
        }
    }

    public synchronized int getReferenceCount() {
        return pageContainers.size();
    }

    /** The page at that index, in the order the pages came, or null. */
    public synchronized MRNPageContainer getPageContainer(int index) {
        return index >= 0 && index < pageContainers.size() ? pageContainers.get(index) : null;
    }

    public void destroy() {
        state = MRNInstanceState.DESTROYED;
        synchronized (this) {
            pageContainers.clear();
        }
        MRNEngineManager.getInstance().remove(this);
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
    }

    public static void setRecycleTimeOut(int time) {
        recycleTimeOut = time;
    }

    public static int getRecycleTimeOut() {
        return recycleTimeOut;
    }
}

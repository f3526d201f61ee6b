package com.meituan.android.mrn.engine;

import com.facebook.react.ReactInstanceManager;
import com.meituan.android.mrn.container.MRNPageContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One React Native engine: its instance manager, the bundle it runs and the pages shown on it. It
 * is listed in {@link MRNEngineManager} from its creation until {@link #destroy()}.
 */
public class MRNEngineInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /** How long (ms) an engine no page uses is kept before it is recycled. */
    private static volatile int recycleTimeOut = 5 * 60 * 1000;

    private final String id;
    private final ReactInstanceManager reactInstanceManager;
    private final List<MRNPageContainer> pageContainers = new ArrayList<>();

    public MRNBundle bundle;
    /** The base (framework) bundle the engine loaded first. */
    public MRNBundle baseVersionInfo;
    public String bundleName;
    public String moduleName;
    public long latestUsedTime;
    public long startInitTime;
    /** How the engine was got: 0 pre-initialised, 1 new, 2 reused, 3 business preload, 4 deep preload. */
    public int bridgeType;
    public MRNInstanceState state = MRNInstanceState.PENDING;

    public MRNEngineInstance(ReactInstanceManager reactInstanceManager) {
        this.id = String.valueOf(NEXT_ID.incrementAndGet());
        this.reactInstanceManager = reactInstanceManager;
        this.startInitTime = System.currentTimeMillis();
        MRNEngineManager.getInstance().add(this);
    }

    public static void setRecycleTimeOut(int time) {
        recycleTimeOut = time;
    }

    public static int getRecycleTimeOut() {
        return recycleTimeOut;
    }

    public String getId() {
        return id;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    /** A page now shows on this engine, which is then in use. */
    public synchronized void attachPageContainer(MRNPageContainer container) {
        pageContainers.add(container);
        state = MRNInstanceState.USED;
        latestUsedTime = System.currentTimeMillis();
    }

    /** The page at that place among those shown on this engine, or null. */
    public synchronized MRNPageContainer getPageContainer(int index) {
        return index >= 0 && index < pageContainers.size() ? pageContainers.get(index) : null;
    }

    public synchronized int getReferenceCount() {
        return pageContainers.size();
    }

    public boolean isDevSupportEnabled() {
        return reactInstanceManager != null && reactInstanceManager.getDevSupportManager() != null
                && reactInstanceManager.getDevSupportManager().getDevSupportEnabled();
    }

    public void destroy() {
        state = MRNInstanceState.DIRTY;
        synchronized (this) {
            pageContainers.clear();
        }
        MRNEngineManager.getInstance().remove(this);
        MRNEnginePool.getInstance().getEngineQueue().remove(this);
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
    }
}

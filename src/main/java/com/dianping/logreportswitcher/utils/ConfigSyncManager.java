/*
 * Holds the shared state for config fetching: a flag that allows one ConfigFetcher thread at a
 * time, a test-server switch read by the fetcher, and weakly held listeners notified once when a
 * fetch ends.
 */
package com.dianping.logreportswitcher.utils;

import com.dianping.logreportswitcher.ConfigListener;
import com.dianping.monitor.MonitorConfig;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigSyncManager {
    /**
     * Created lazily in fetchConfig, set by it before a fetch thread starts and cleared by
     * ConfigFetcher when done.
     */
    public static AtomicBoolean running;
    public static boolean useTestServer;
    /**
     * Keyed by the listener's toString; weak references let a waiting listener be collected.
     */
    public static ConcurrentHashMap<String, WeakReference<ConfigListener>> listeners = new ConcurrentHashMap<>();

    public static void notifyAndClearListeners(String str) {
        if (listeners != null) {
            for (Map.Entry<String, WeakReference<ConfigListener>> weakReferenceEntry : listeners.entrySet()) {
                if (weakReferenceEntry != null) {
                    WeakReference<ConfigListener> weakReference = weakReferenceEntry.getValue();
                    // Listeners already collected are skipped.
                    if (weakReference != null && weakReference.get() != null ) {
                        ConfigListener configListener = weakReference.get();
                        configListener.onConfigChanged();
                    }
                }
            }
            // After clearing, a listener hears about one fetch only unless it registers again.
            listeners.clear();
        }
    }

    public static void setUseTestServer(boolean useTest) {
        useTestServer = useTest;
    }

    public static synchronized void fetchConfig(MonitorConfig config) {
        if (config == null) {
            return;
        }
        if (running == null) {
            running = new AtomicBoolean(false);
        }
        // compareAndSet lets only one caller start a thread while an earlier fetch is still
        // running; later calls return without fetching.
        if (!running.get() && running.compareAndSet(false, true)) {
            try {
                new Thread(new ConfigFetcher(config)).start();
            } catch (Exception exp) {
                // If the thread cannot start, the flag is reset so a later call can retry.
                running.set(false);
                ReceiverUtils.logException(exp);
            } catch (AssertionError | InternalError assertionError) {
                running.set(false);
                ReceiverUtils.logError(assertionError);
            }
        }
    }
}

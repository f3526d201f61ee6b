package com.sankuai.meituan.kernel.net.msi.okhttp3;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * The MSI calls still running: those a task asked for by key (its CallHashCode header) and the
 * rest, each dropped when its call ends or fails.
 */
public final class CallRegistry {

    public static final Map<String, Call> keyedCalls = new ConcurrentHashMap<>();
    public static final Set<Call> calls = ConcurrentHashMap.newKeySet();

    private CallRegistry() {
    }

    public static void addCallMap(String key, Call call) {
        keyedCalls.put(key, call);
        calls.add(call);
    }

    public static void trackCall(Call call) {
        calls.add(call);
    }

    public static void remove(Call call) {
        calls.remove(call);
        keyedCalls.values().remove(call);
    }

    /** Drops each call from the registry when it ends. */
    public static final class Listener extends EventListener {

        @Override
        public void callEnd(Call call) {
            remove(call);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            remove(call);
        }
    }
}

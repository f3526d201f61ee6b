/*
 * Holds process-wide preload state in one lazily created instance: an initialized flag, a
 * timestamp, a listener list and a bitmask of init steps. Steps are recorded by id through
 * addInitFlag and read through getFlags, both synchronized on the instance, while formatBits
 * renders a mask as text.
 */
package com.meituan.mtwebkit.internal.preload;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PreloadState {
    public static final Object initLock = new Object();

    public final CopyOnWriteArrayList<PreloadListener> listeners = new CopyOnWriteArrayList<>();

    public volatile boolean initialized = false;

    /**
     * The holder class loads only on the first getInstance call, so class initialization creates
     * the instance lazily and once.
     */
    public static final class InstanceHolder {
        public static final PreloadState instance = new PreloadState();
    }

    public static PreloadState getInstance() {
        return InstanceHolder.instance;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public volatile long timestamp = 0;

    public int flags = 0;

    public final String formatBits(int value) {
        StringBuilder sb = new StringBuilder();
        int bitLength = 3;

        // Emits the low three bits, most significant first; for example 5 gives "101" and 10 gives
        // "010", since higher bits are ignored.
        for (int i = bitLength; i > 0; i--) {
            int bit = (value >> (i - 1)) & 1;
            sb.append(bit);
        }

        return sb.toString();
    }

    public final void clearListeners() {
        // The copy-on-write list is iterated over a snapshot, so a null entry throws before clear
        // runs.
        for (PreloadListener listener : listeners) {
            Objects.requireNonNull(listener);
        }

        listeners.clear();
    }

    public final synchronized void addInitFlag(String minixItemId) {
        // "Init" sets bit value 1, "mtwebkit" 2 and "awInit" 4; any other id leaves flags
        // unchanged.
        switch (minixItemId) {
            case "mtwebkit":
                flags = flags | (1 << 1);
                break;
            case "awInit":
                flags = flags | (1 << 2);
                break;
            case "Init":
                flags = flags | (1 << 0);
                break;
        }
    }

    public final synchronized int getFlags() {
        return flags;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void markInitialized() {
        synchronized (initLock) {
            initialized = true;
        }
    }
}

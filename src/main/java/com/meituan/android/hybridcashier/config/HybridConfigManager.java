package com.meituan.android.hybridcashier.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the hybrid cashier's listeners each time its config was parsed, with the config's text.
 */
public final class HybridConfigManager {
    private static final HybridConfigManager INSTANCE = new HybridConfigManager();

    /** Told of each config text parsed. */
    public interface ParseListener {
        void onParsed(String config);
    }

    public final List<ParseListener> parseListeners = new CopyOnWriteArrayList<>();

    public static HybridConfigManager getInstance() {
        return INSTANCE;
    }

    public void addParseListener(ParseListener listener) {
        parseListeners.add(listener);
    }

    public void notifyParsed(String config) {
        for (ParseListener listener : parseListeners) {
            listener.onParsed(config);
        }
    }
}

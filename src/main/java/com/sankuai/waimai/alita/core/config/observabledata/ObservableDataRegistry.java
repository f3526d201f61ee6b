package com.sankuai.waimai.alita.core.config.observabledata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The observable bundle lists by their config key. */
public final class ObservableDataRegistry {
    private static final ObservableDataRegistry INSTANCE = new ObservableDataRegistry();

    /** An observer of one registered list. */
    public interface Observer2 extends BaseObservableData.DataObserver {
    }

    public final Map<String, ObservableData> data = new ConcurrentHashMap<>();

    public static ObservableDataRegistry getInstance() {
        return INSTANCE;
    }

    public ObservableData get(String key) {
        return data.computeIfAbsent(key, k -> new ObservableData());
    }
}

package com.sankuai.xm.ui.manager;

import com.sankuai.xm.ui.adapter.binder.LevelBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's title-bar actions of the picker screens, by pick flag. */
public final class LevelBinderManager {
    private static final LevelBinderManager INSTANCE = new LevelBinderManager();
    private final Map<Short, LevelBinder> binders = new ConcurrentHashMap<>();

    private LevelBinderManager() {
    }

    public static LevelBinderManager getInstance() {
        return INSTANCE;
    }

    public void register(short pickFlag, LevelBinder binder) {
        binders.put(pickFlag, binder);
    }

    /** The action of the flag, or null when the app set none. */
    public LevelBinder getBinder(short pickFlag) {
        return binders.get(pickFlag);
    }
}

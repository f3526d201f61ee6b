package com.dianping.shield.node.cellnode;

/**
 * Hears an item appear and disappear.
 */
public interface AppearanceCallback<T> {
    void onAppearAppearance(AppearanceEvent event, AppearanceChange<T> change);

    void onDisappearAppearance(AppearanceEvent event, AppearanceChange<T> change);
}

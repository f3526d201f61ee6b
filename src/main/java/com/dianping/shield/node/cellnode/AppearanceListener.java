package com.dianping.shield.node.cellnode;

/**
 * An appearance callback written against any item: it hears appearing and disappearing under
 * its own names, and when it is set on an item.
 */
public interface AppearanceListener extends ExposeCallback<Object> {
    void onAppear(AppearanceEvent event, AppearanceChange<Object> change);

    void onDisappear(AppearanceEvent event, AppearanceChange<Object> change);

    void onSet(Object item);

    @Override
    default void onAppearAppearance(AppearanceEvent event, AppearanceChange<Object> change) {
        onAppear(event, change);
    }

    @Override
    default void onDisappearAppearance(AppearanceEvent event, AppearanceChange<Object> change) {
        onDisappear(event, change);
    }
}

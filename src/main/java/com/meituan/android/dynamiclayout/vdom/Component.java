package com.meituan.android.dynamiclayout.vdom;

/**
 * The view side of a node: created, updated and disposed with it, and told where to send its events.
 */
public interface Component {
    void create(VNode node);

    void updateProps(VNode node);

    void dispose();

    void setEventCallback(Callback callback);
}

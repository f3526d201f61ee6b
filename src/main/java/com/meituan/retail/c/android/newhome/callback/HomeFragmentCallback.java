package com.meituan.retail.c.android.newhome.callback;

/** What the host of the home page may ask of it, or hand it. */
public interface HomeFragmentCallback {
    /** The listener told when the home has no usable store. */
    void setHomeScrollListener(HomeScrollListener listener);

    void h();

    void d(boolean enabled);

    boolean au_();

    /** The account changed: the home is told before it reloads. Nothing in the tree acts on it. */
    default void x() {
    }

    /** The first screen arrived: the home is told before it shows it. Nothing in the tree acts on it. */
    default void y() {
    }
}

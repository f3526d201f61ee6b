package com.meituan.retail.c.android.newhome.components.home;

/**
 * A module of the native home page: the page binds its data and tells it when it is attached,
 * refreshed, shown, hidden and released. Each module keeps to the calls it needs.
 */
public interface HomeComponent<T> {
    default void init() {
    }

    default void bind(T data) {
    }

    default void bindData(T data) {
    }

    default void clearData() {
    }

    default void reset() {
    }

    default void onAttach() {
    }

    default void onAttached() {
    }

    default void onDetached() {
    }

    default void onRefresh() {
    }

    default void resizeToScreen() {
    }

    default void pauseScroll() {
    }

    default void show() {
    }

    default void hide() {
    }

    default void showView() {
    }

    default void hideView() {
    }

    default void release() {
    }
}

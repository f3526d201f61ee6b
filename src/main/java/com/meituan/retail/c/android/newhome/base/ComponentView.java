package com.meituan.retail.c.android.newhome.base;

/**
 * A module of the home page B: the page hands it its data and tells it when it is started,
 * stopped, shown, hidden, reset and released. Each module keeps to the calls it needs.
 */
public interface ComponentView<T> {
    default void setData(T data) {
    }

    default void bind(T data) {
    }

    default void bindData(T data) {
    }

    default void clearData() {
    }

    default void reset() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onPause() {
    }

    default void show() {
    }

    default void hide() {
    }

    default void showView() {
    }

    default void hideView() {
    }

    default void showBanner() {
    }

    default void hideBanner() {
    }

    default void release() {
    }

    default void onRelease() {
    }

    default void onRecycle() {
    }

    /** Sets the module's tap handlers; the page calls it once the module is registered. */
    default void bindClickListener() {
    }
}

package com.meituan.retail.c.android.ui.popup;

/**
 * A popup shown by RetailPopupActivity: PopupController inflates it for the request's type, hands
 * itself over and then the request's data.
 */
public interface PopupView<T> {

    /** Popups written against the older name override showLocation instead; show hands on to it. */
    default void show(T data) {
        showLocation(data);
    }

    default void showLocation(T data) {
    }

    default void setCallback(PopupController controller) {
        setPopupController(controller);
    }

    default void setPopupController(PopupController controller) {
    }
}

package com.meituan.android.pay.desk.component;

/**
 * A module of the pay desk's page: DeskViewUtils.loadModuleView shows and binds it when it has
 * something to show, and hides it otherwise.
 */
public interface DeskComponent {

    boolean shouldShow();

    /** Inflates the module's view into its container. */
    void showView();

    /** Fills the inflated view from the desk data. */
    void bindView();

    void hideView();
}

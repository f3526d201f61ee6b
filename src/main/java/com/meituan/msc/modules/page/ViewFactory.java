package com.meituan.msc.modules.page;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.page.ViewChangeListener;

/** Follows a page's lifecycle and makes the native views its content asks for. */
public interface ViewFactory {

    /** The native layer container for layerId; the listener hears when the layer changes. */
    View addNativeView(String layerId, ViewChangeListener viewChangeListener);

    /** Puts a native view into the page at the place the params name. */
    void insertViewToPage(View view, JsonObject params);

    /** Takes a native view out of the page. */
    void releaseView(View view);

    /** Moves the native view viewId to the "position" the params carry. */
    void updateViewPosition(int viewId, JsonObject params);

    /** The native view viewId of layer layerId, or null. */
    View getView(int viewId, int layerId);
}

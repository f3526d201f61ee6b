package com.meituan.android.recce.views.base.rn.uimanager;

import android.view.View;

import com.meituan.android.recce.events.RecceEventDispatcher;

/** Stand-in for the UI manager face of Recce's renderer (not rebuilt): what a root view asks of it. */
public interface RecceUIManager {
    <T extends View> int addRootView(T rootView);

    void updateRootLayoutSpecs(int rootViewTag, int widthMeasureSpec, int heightMeasureSpec);

    RecceEventDispatcher getEventDispatcher();
}

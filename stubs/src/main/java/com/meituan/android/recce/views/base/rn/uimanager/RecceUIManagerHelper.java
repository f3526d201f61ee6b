package com.meituan.android.recce.views.base.rn.uimanager;

import com.meituan.android.recce.context.RecceContext;

/** Stand-in for the renderer's lookup of a run's UI manager (not rebuilt): the context's module. */
public class RecceUIManagerHelper {
    public static RecceUIManager getUIManager(RecceContext context) {
        return context.getRecceUIManagerModule();
    }
}

package com.meituan.android.recce.views.base.rn.message;

import com.meituan.android.recce.views.base.rn.RecceNativeViewHierarchyManager;

/** A piece of view work queued to run on the UI thread against the native view hierarchy. */
public interface RecceUIBlock {
    void execute(RecceNativeViewHierarchyManager nativeViewHierarchyManager);
}

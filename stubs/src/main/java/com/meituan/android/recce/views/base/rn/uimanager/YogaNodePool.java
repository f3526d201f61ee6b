package com.meituan.android.recce.views.base.rn.uimanager;

import com.facebook.react.common.ClearableSynchronizedPool;
import com.facebook.yoga.YogaNode;

/** Stand-in for the renderer's pool of layout nodes (not rebuilt): hands on to React Native's. */
public class YogaNodePool {
    public static ClearableSynchronizedPool<YogaNode> get() {
        return com.facebook.react.uimanager.YogaNodePool.get();
    }
}

package com.meituan.android.recce.views.base.rn.uimanager;

/** Stand-in for the renderer's kind of native view behind a shadow node (not rebuilt). */
public enum NativeKind {
    PARENT,
    LEAF,
    NONE
}

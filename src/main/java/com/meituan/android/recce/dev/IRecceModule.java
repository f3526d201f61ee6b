package com.meituan.android.recce.dev;

/** The debug module a debug build installs in RecceDevHolder; release builds have none. */
public interface IRecceModule {
    boolean isEnabled();

    Object postMethod(String module, String method, Object... args);
}

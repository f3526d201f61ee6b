package com.meituan.msc.modules.manager;

/** The callback a module method gets from the app's scripts; it is completed once with the result. */
public interface ModuleCallback<T> {
    void onComplete(T result);
}
